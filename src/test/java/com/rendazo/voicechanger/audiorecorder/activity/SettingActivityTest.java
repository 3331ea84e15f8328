/*
 * Opens the settings activity once and clicks each row through click. click clears the log,
 * performs the click, asserts an analytics log line for the expected event and returns the next
 * started intent. Each row's intent is then checked: an activity class, a view intent to a store,
 * developer or site URL, or a mail compose component. The back button must finish the activity
 * with the negated ad result code.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.appsupport.internal.ads.AdConstants;
import com.rendazo.voicechanger.audiorecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import unnamed.SiteLinks;

/** The settings screen: each row opens its page and logs its event; back finishes with the result. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Set by the test before click is used. click finds its views in it.
     */
    private SettingActivity settings;

    private Intent click(int id, String event) {
        // Clearing first means a matching event can only come from this click.
        ShadowLog.clear();
        settings.findViewById(id).performClick();
        // The event is matched in Robolectric's captured log under the FirebaseAnalytics tag, as a
        // message of event: followed by its name.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.equals("event: " + event)));
        // getNextStartedActivity also removes the intent, so each click is checked against its own
        // start.
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirPagesAndLogEvents() {
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        String pkg = settings.getPackageName();

        assertEquals(AboutActivity.class.getName(),
                click(R.id.ll_about, "app_action_about").getComponent().getClassName());

        Intent rate = click(R.id.ll_rate, "app_action_favorite");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + pkg, rate.getDataString());

        Intent more = click(R.id.ll_more_app, "app_action_moreapps");
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=RendaZoInc", more.getDataString());

        Intent privacy = click(R.id.ll_privacy, "app_action_privacy");
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(SiteLinks.siteUrl, privacy.getDataString());

        Intent feedback = click(R.id.ll_share, "app_action_feedback");
        assertEquals("com.google.android.gm.ComposeActivityGmail", feedback.getComponent().getClassName());

        // Back is pressed last, once every row has been checked.
        settings.findViewById(R.id.btn_back).performClick();
        assertTrue(settings.isFinishing());
        // The result code is the negative of AdConstants.RESULT_CODE.
        assertEquals(-AdConstants.RESULT_CODE, shadowOf(settings).getResultCode());
    }
}
