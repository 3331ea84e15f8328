/*
 * Recycler adapter showing each recording's title and duration. Clicks on a row's more button go
 * to onItemClick, which is empty here for subclasses to override, while clicks on the row itself
 * reach the base item listener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendazo.voicechanger.audiorecorder.R;

import java.util.ArrayList;

public class RecorderListAdapter extends BaseRecyclerAdapter<RecordingItem> {
    public RecorderListAdapter(Context context, ArrayList<RecordingItem> items) {
        super(context, items);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.getContext())
                .inflate(R.layout.simple_recorder_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void bindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // An out-of-range position gives a null item, so that row keeps whatever it was last bound
        // with.
        if (getItem(position) == null) {
            return;
        }

        final RecordingItem item = getItem(position);

        // Duration is taken as milliseconds: it is divided by 1000 and then formatted as elapsed
        // time, so 125000 becomes 02:05.
        if (holder instanceof ItemViewHolder) {

            ((ItemViewHolder) holder).titleView.setText(item.getTitle());

            ((ItemViewHolder) holder).durationView.setText(DateUtils.formatElapsedTime(item.getDuration()/1000));

            ((ItemViewHolder) holder).moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read at click time, so it reflects moves since
                    // binding; it can be NO_POSITION if the row was removed.
                    onItemClick(item, holder.getAdapterPosition());
                }
            });
        }
    }

    /**
     * listens for more button click
     */
    public void onItemClick(RecordingItem item, int position) {
    }

    static class ItemViewHolder extends BaseViewHolder {
        private TextView titleView;
        private TextView durationView;
        private ImageView moreButton;
        private ImageView thumbView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            moreButton = ViewCache.findView(itemView, R.id.image_more);
            titleView = ViewCache.findView(itemView, R.id.text);
            durationView = ViewCache.findView(itemView, R.id.text_duration);
            thumbView = ViewCache.findView(itemView, R.id.img_thumb);
            // Scales the thumbnail from 80 by 80 on a 720-pixel-wide design, so it becomes 160 by
            // 160 on a 1440-pixel-wide screen.
            ScreenUtils.scaleViewSize(thumbView,80,80);
        }
    }
}
