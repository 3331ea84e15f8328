/*
 * Robolectric test that drives the about screen through one flow: the version label, two feedback
 * clicks with different mail apps installed, then the back button.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.rendazo.voicechanger.audiorecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about screen: version, feedback email (Gmail first, then any mail app), back. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersionSendsFeedbackAndGoesBack() throws Exception {
        // setup() runs the activity through create, start and resume, so its views exist.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("v1.0.1", ((TextView) about.findViewById(R.id.app_version)).getText().toString());

        about.findViewById(R.id.btnFeedback).performClick();
        // getNextStartedActivity removes the intent it returns, so the second click's intent is
        // read fresh below.
        Intent gmail = shadowOf(about).getNextStartedActivity();
        assertEquals(new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail"),
                gmail.getComponent());
        // The subject is the app name followed directly by the version number, then a bracket.
        assertTrue(gmail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(about.getString(R.string.app_name) + "1.0.1: ["));

        // Without Gmail the first try fails and the mail chooser intent goes to an app that takes it.
        shadowOf(about.getApplication()).checkActivities(true);
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        // An activity with a filter for ACTION_SEND, type message/rfc822 and the default category
        // gives the send intent somewhere to resolve. The named compose component stays absent, so
        // starting it throws.
        shadowOf(about.getPackageManager()).addActivityIfNotPresent(mailApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "message/rfc822");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(about.getPackageManager()).addIntentFilterForActivity(mailApp, filter);
        about.findViewById(R.id.btnFeedback).performClick();
        Intent send = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The recipient list holds exactly one address.
        assertArrayEquals(new String[]{"support@mail.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));

        about.findViewById(R.id.btn_back).performClick();
        // The back button finishes the activity.
        assertTrue(about.isFinishing());
    }
}
