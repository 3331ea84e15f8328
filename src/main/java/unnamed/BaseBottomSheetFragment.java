/*
 * Base bottom sheet that lets its dialog window draw system bar backgrounds and keeps the host
 * activity and a content panel for subclasses to fill.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

public abstract class BaseBottomSheetFragment<T> extends BottomSheetDialogFragment {
    protected FragmentActivity activity;
    protected LinearLayout contentPanel;

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        WindowUtils.enableSystemBarBackgrounds(dialog.getWindow());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses use this in setupDialog to inflate their views, which works because onCreate
        // runs before the dialog is set up.
        activity = getActivity();
    }
}
