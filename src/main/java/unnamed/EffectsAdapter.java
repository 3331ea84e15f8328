package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendazo.voicechanger.audiorecorder.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of effect presets. Each cell shows the preset's icon and title, a selected background
 * while isVisible() and a playing title colour while isActive(). A tap on a cell goes to
 * onItemViewClick with R.id.item_effect as the type.
 */
public class EffectsAdapter extends BaseRecyclerAdapter<RecordingState> {

    /**
     * An ArrayList is kept as given, so the adapter and the caller share the same items.
     */
    public EffectsAdapter(Context context, List<RecordingState> items) {
        super(context, items instanceof ArrayList ? (ArrayList<RecordingState>) items : new ArrayList<>(items));
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.getContext())
                .inflate(R.layout.item_effect, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void bindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final RecordingState item = getItem(position);
        if (item == null || !(holder instanceof ItemViewHolder)) {
            return;
        }
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.iconView.setImageResource(item.getIcon());
        itemHolder.titleView.setText(item.getTitle());
        itemHolder.itemView.setBackgroundColor(item.isVisible()
                ? ContextCompat.getColor(getContext(), R.color.effect_item_selected) : Color.TRANSPARENT);
        itemHolder.titleView.setTextColor(ContextCompat.getColor(getContext(),
                item.isActive() ? R.color.effect_item_playing : R.color.effect_item_text));
    }

    /**
     * Replaces the base row click: a tap on the cell reports to onItemViewClick with the position
     * read at click time.
     */
    @Override
    void attachClickListener(final RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();
                RecordingState item = getItem(position);
                if (item != null) {
                    onItemViewClick(item, R.id.item_effect, position);
                }
            }
        });
    }

    /**
     * Called when a cell is tapped; type is the id of the tapped view, R.id.item_effect.
     */
    protected void onItemViewClick(RecordingState item, int type, int position) {
    }

    /**
     * An icon and a title; FileListAdapter's rows use it too.
     */
    static class ItemViewHolder extends BaseViewHolder {
        ImageView iconView;
        TextView titleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
        }
    }
}
