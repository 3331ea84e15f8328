/*
 * Bottom sheet offering to use a file as a ringtone, alarm or notification sound. The listener is
 * kept in a static field, so all instances share it and each newInstance call replaces it. A click
 * dismisses the sheet, passes the row's id to the listener and then clears it, so only the first
 * choice is delivered until newInstance is called again.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendazo.voicechanger.audiorecorder.R;

public class SaveAsDialog extends BaseBottomSheetFragment {
    private static SaveAsDialog.OnSaveAsSelectedListener listener;

    public static SaveAsDialog newInstance(SaveAsDialog.OnSaveAsSelectedListener action) {
        listener = action;

        SaveAsDialog dialog = new SaveAsDialog();
        Bundle args = new Bundle();
        // The arguments bundle is empty; nothing is read back from it.
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = activity.getLayoutInflater().inflate(R.layout.media_dialog_bottom_sheet, null);
        dialog.setContentView(contentView);

        TextView titleView = contentView.findViewById(R.id.title);
        contentPanel = contentView.findViewById(R.id.contentPanel);

        titleView.setText(R.string.label_save_as);

        addOptions();
    }

    /**
     * adds options
     */
    private void addOptions() {
        int[] icons = {R.drawable.ic_phone_in_talk_black_24dp,
                R.drawable.ic_alarm_black_24dp,
                R.drawable.ic_notifications_black_24dp
        };

        int[] titles = {
                R.string.action_save_as_ringtone,
                R.string.action_save_as_alarm,
                R.string.action_save_as_notification,
        };

        // Values sent to the listener: 0 is ringtone, 1 is alarm and 2 is notification, in the
        // same order as icons and titles.
        int[] ids = {0, 1, 2};

        LayoutInflater inflater = activity.getLayoutInflater();

        int count = icons.length;

        for (int index = 0; index < count; index++) {

            // Rows are inflated against contentPanel for their layout params but attached by
            // addView below.
            View itemView = inflater.inflate(R.layout.select_bottom_sheet_item, contentPanel, false);
            TextView titleView = itemView.findViewById(R.id.title);
            ImageView iconView = itemView.findViewById(R.id.icon);

            iconView.setImageResource(icons[index]);
            titleView.setText(activity.getString(titles[index]));
            itemView.setTag(ids[index]);

            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The sheet is dismissed before the listener runs, whatever the choice.
                    dismiss();
                    Integer tag = (Integer) v.getTag();
                    if (listener != null) {
                        listener.onSaveAsSelected(tag);
                        // Clearing the shared listener means a second click, or any other open
                        // instance, sends nothing.
                        listener = null;
                    }
                }
            });

            contentPanel.addView(itemView);
        }
    }

    public interface OnSaveAsSelectedListener {
        public void onSaveAsSelected(int id);
    }
}
