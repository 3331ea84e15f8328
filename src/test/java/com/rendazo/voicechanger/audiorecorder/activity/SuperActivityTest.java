/*
 * Uses AboutActivity as host for the rate dialog. showRateDialog opens it, checks its title and
 * window width, presses one button, then checks that the activity is finishing and the dialog is
 * closed. The two tests differ only in the button and in whether a store intent was started.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.rendazo.voicechanger.audiorecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rate dialog any screen can show: "later" leaves, "rate" leaves and opens the store page. */
@RunWith(RobolectricTestRunner.class)
public class SuperActivityTest {

    private static AboutActivity showRateDialog(int button) {
        // Any activity with showRateDialog would do. AboutActivity is built and set up fresh for
        // each call.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        activity.showRateDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_title_rate),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // As wide as the app's AlertDialogs, so that its text and buttons are not cut.
        View alert = new AlertDialog.Builder(activity).setMessage("?").show().getWindow().getDecorView();
        // Idling lets both windows lay out, so their decor widths are measured before being
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(alert.getWidth(), dialog.getWindow().getDecorView().getWidth());
        // The button id picks the case: btn_negative for later, btn_positive for rate.
        dialog.findViewById(button).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(!dialog.isShowing());
        return activity;
    }

    @Test
    public void laterFinishes() {
        // Later must start nothing.
        assertNull(shadowOf(showRateDialog(R.id.btn_negative)).getNextStartedActivity());
    }

    @Test
    public void rateFinishesAndOpensStorePage() {
        AboutActivity activity = showRateDialog(R.id.btn_positive);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is addressed by the app's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), store.getDataString());
    }
}
