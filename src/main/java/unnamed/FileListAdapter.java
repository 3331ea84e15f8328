package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rendazo.voicechanger.audiorecorder.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of the file chooser: folders and audio files by name. Below the top folder, position 0
 * holds the current folder itself and shows as "..", the row that goes up.
 */
public class FileListAdapter extends BaseRecyclerAdapter<File> {

    public FileListAdapter(Activity activity, ArrayList<File> items) {
        super(activity, items);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.getContext())
                .inflate(R.layout.item_file, parent, false);
        return new EffectsAdapter.ItemViewHolder(itemView);
    }

    @Override
    public void bindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {
        File file = getItem(position);
        if (file == null || !(holder instanceof EffectsAdapter.ItemViewHolder)) {
            return;
        }
        EffectsAdapter.ItemViewHolder itemHolder = (EffectsAdapter.ItemViewHolder) holder;
        if (position == 0 && !isAtRoot()) {
            itemHolder.iconView.setImageResource(R.drawable.ic_folder);
            itemHolder.titleView.setText("..");
        } else {
            itemHolder.iconView.setImageResource(file.isDirectory() ? R.drawable.ic_folder : R.drawable.ic_audio_file);
            itemHolder.titleView.setText(file.getName());
        }
    }

    /**
     * Whether the listed folder is the top one, which has no "up" row. The chooser overrides this.
     */
    public boolean isAtRoot() {
        return true;
    }
}
