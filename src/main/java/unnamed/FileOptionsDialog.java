/*
 * Bottom sheet of actions for one file, titled with the path given to newInstance, which travels
 * in the arguments bundle under Intent.EXTRA_TEXT. setupDialog inflates the sheet and adds one row
 * per option, each tagged with its option id. A click dismisses the sheet, except for option 3
 * while system settings cannot be written, and then passes the id to the listener. Once the sheet
 * is shown, its peek height is set to its full height.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendazo.voicechanger.audiorecorder.R;

public class FileOptionsDialog extends BaseBottomSheetFragment {
    private String fileName;
    /**
     * Per instance and not in the arguments bundle, so a sheet the system recreates has none.
     */
    private FileOptionsDialog.OnOptionSelectedListener optionListener;

    public static FileOptionsDialog newInstance(String path, FileOptionsDialog.OnOptionSelectedListener action) {
        FileOptionsDialog dialog = new FileOptionsDialog();
        dialog.optionListener = action;
        Bundle args = new Bundle();
        args.putString(Intent.EXTRA_TEXT, path);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = activity.getLayoutInflater().inflate(R.layout.media_dialog_bottom_sheet, null, false);
        dialog.setContentView(contentView);

        contentPanel = contentView.findViewById(R.id.contentPanel);

        TextView titleView = contentView.findViewById(R.id.title);

        // This must be read before addOptions, which uses it to drop the mp3 conversion row.
        fileName = getArguments().getString(Intent.EXTRA_TEXT);

        titleView.setText(fileName);

        addOptions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs once the dialog is shown, when the sheet has a measured height to use as its peek
        // height.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // Any lookup or cast failure here is ignored, leaving the default peek height.
                try {
                    BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
                    FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bottomSheet.getParent();
                    BottomSheetBehavior bottomSheetBehaviour = BottomSheetBehavior.from(bottomSheet);
                    // Setting the peek height to the sheet's own height makes the collapsed state
                    // show every row.
                    bottomSheetBehaviour.setPeekHeight(bottomSheet.getHeight());
                    coordinatorLayout.getParent().requestLayout();
                } catch (Exception ignored) {
                }
            }

        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * adds options
     */
    private void addOptions() {
        // icons, titles and ids are parallel arrays, so they must keep the same length and order.
        int[] icons = {R.drawable.ic_share_black_24dp,
                R.drawable.ic_edit_black_24dp,
                R.drawable.ic_delete_forever_black_24dp,
                R.drawable.ic_music_video_black_24dp,
                R.drawable.ic_mp3,
                R.drawable.ic_format_list_bulleted_black_24dp};

        int[] titles = {
                R.string.label_share_file,
                R.string.label_rename_file,
                R.string.label_delete_file,
                R.string.label_save_as,
                R.string.label_convert_to_mp3,
                R.string.label_view_properties,
        };

        // The ids sent to the listener are not the row positions: convert to mp3 is 5 and view
        // properties is 4.
        int[] ids = {0, 1, 2, 3, 5, 4};

        LayoutInflater inflater = activity.getLayoutInflater();

        int count = icons.length;

        for (int index = 0; index < count; index++) {

            // converting to mp3 is not offered for files that already are mp3
            if (null != fileName && ids[index] == 5 && fileName.endsWith(".mp3")) {
                // For example, "song.mp3" gets five rows, while a null fileName keeps all six.
                continue;
            }

            View itemView = inflater.inflate(R.layout.select_bottom_sheet_item, contentPanel, false);
            TextView titleView = itemView.findViewById(R.id.title);
            ImageView iconView = itemView.findViewById(R.id.icon);

            iconView.setImageResource(icons[index]);
            titleView.setText(activity.getString(titles[index]));


            itemView.setTag(ids[index]);

            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    try {
                        Integer tag = (Integer) v.getTag();
                        // Option 3 keeps the sheet open while the app may not write system
                        // settings; the listener is told in either case.
                        if (tag != 3 || canWriteSystemSettings()) {
                            dismiss();
                        }

                        if (optionListener != null) {
                            optionListener.onOptionSelected(tag);
                        }
                    } catch (Throwable e) {
                        // Errors from the listener are printed, not rethrown, so a failing option
                        // does not crash the click.
                        e.printStackTrace();
                    }
                }
            });
            contentPanel.addView(itemView);
        }
    }

    /**
     * Before Marshmallow, writing system settings needs no runtime grant, so the check passes
     * there.
     */
    private boolean canWriteSystemSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(activity);
        }
        return true;
    }

    /**
     * The ids follow the titles: 0 share, 1 rename, 2 delete, 3 save as, 5 convert to mp3 and 4
     * view properties.
     */
    public interface OnOptionSelectedListener {
        public void onOptionSelected(int option);
    }
}
