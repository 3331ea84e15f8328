/*
 * Base activity for the app's screens that adds analytics, a feedback email, a rate dialog and
 * view sizing relative to the screen on top of CleverAdActivity. onCreate creates the analytics
 * instance that onResume and logEvent then use, so a subclass must call super.onCreate before it
 * logs any event.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.android.appsupport.internal.ads.activity.CleverAdActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rendazo.voicechanger.audiorecorder.R;
import com.rendazo.voicechanger.audiorecorder.widget.CustomDialog;

import java.util.Date;

import unnamed.MarketUtils;

public class SuperActivity extends CleverAdActivity {

    /**
     * Firebase Analytics
     */
    protected FirebaseAnalytics analytics;

    private CustomDialog rateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Collection is switched on for every screen that passes through here.
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setAnalyticsCollectionEnabled(true);
    }

    @Override
    protected void onResume() {
        // Reports the concrete subclass name as the current screen before the base resume runs.
        analytics.setCurrentScreen(this, getClass().getName(), null);
        super.onResume();
    }

    /**
     * Log events of firebase data
     */
    protected void logEvent(String id) {
        analytics.logEvent(id, null);
    }

    protected void sendFeedbackEmail() {
        // The subject holds the app name, then 1.0.1: and the device model and OS release in
        // brackets, then the current date and time.
        String subject = getString(R.string.app_name) + "1.0.1: [" + Build.MODEL + ", " + Build.VERSION.RELEASE + "] " + new Date().toString();
        Intent i = null;
        try {
            i = new Intent();
            // First try: a specific mail compose activity named by package and class; if it is not
            // installed, startActivity throws and the next option runs.
            i.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
            i.setData(Uri.parse("support@mail.example"));
            i.putExtra(Intent.EXTRA_SUBJECT, subject);
            startActivity(i);
            return;
        } catch (Exception ignored) {
        }
        try {
            // Second try: a generic send intent typed message/rfc822, which any app that handles
            // that type can take.
            i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            i.setDataAndType(Uri.parse("support@mail.example"), "message/rfc822");
            i.putExtra(Intent.EXTRA_SUBJECT, subject);
            startActivity(i);
            return;
        } catch (Exception ignored) {
        }

        // Last try: a mailto URI with the encoded subject; if nothing can open it, the exception
        // is swallowed and no mail screen appears.
        i = new Intent(Intent.ACTION_SENDTO);
        i.setData(Uri.parse("mailto:support@mail.example?subject=" + Uri.encode(subject)));

        try {
            startActivity(i);
        } catch (Exception ignored) {
        }
    }


    protected void showRateDialog() {
        // Both buttons close the current activity, and only the positive one also opens the app's
        // store page. That page is launched after finish is called, which only schedules the
        // close.
        rateDialog = new CustomDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_rate))
                .setMessage(getString(R.string.dialog_message_rate))
                .setIcon(R.drawable.ic_rate_back)
                .setNegativeButton(getString(R.string.dialog_button_later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setPositiveButton(getString(R.string.dialog_button_rate_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                        MarketUtils.openAppPage(SuperActivity.this, getPackageName());
                    }
                })
                .create();
        rateDialog.show();
    }


    public DisplayMetrics getScreenMetrics() {
        // System metrics describe the whole display and take no account of this activity's own
        // configuration.
        return Resources.getSystem().getDisplayMetrics();
    }

    public void setViewSize(View view, int width, int height) {
        DisplayMetrics metrics = getScreenMetrics();
        // scale against a 720px wide reference screen, keeping the aspect ratio
        int scaledWidth = (metrics.widthPixels * width) / 720;
        // Height keeps the requested aspect ratio: on a screen 1440 pixels wide, 134 by 134
        // becomes 268 by 268. Width must not be zero, since it is the divisor.
        int scaledHeight = (height * scaledWidth) / width;
        // The view must already have layout params; they are changed in place.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = scaledWidth;
        layoutParams.height = scaledHeight;
    }

}
