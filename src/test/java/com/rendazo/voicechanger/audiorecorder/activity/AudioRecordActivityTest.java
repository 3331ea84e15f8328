/*
 * Robolectric tests of the recording screen, with TestMic making each AudioRecord hear a 440 Hz
 * sine. Start then pause must encode that tone into temp1.mp3 in the temp folder and open
 * EffectsActivity with it. Destroying or leaving mid-recording must stop the mic without opening
 * anything, and back must ask first. A mic whose setup fails must lead to VoiceRecorderActivity.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Parcel;
import android.widget.TextView;

import com.rendazo.voicechanger.audiorecorder.R;
import com.rendazo.voicechanger.audiorecorder.TestAudio;
import com.rendazo.voicechanger.audiorecorder.TestMic;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import unnamed.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordActivityTest {

    /** A microphone the platform cannot set up: every AudioRecord stays uninitialised. */
    @Implements(AudioRecord.class)
    public static class BrokenMic {
        /**
         * Robolectric binds this to the platform's native setup by name and parameter types, so
         * the list must match the SDK the tests run on. Returning ERROR is what leaves each record
         * uninitialised.
         */
        @Implementation
        protected int native_setup(Object a, Object b, int[] c, int d, int e, int f, int g, int[] h, Parcel i,
                long j, int k, int l) {
            return AudioRecord.ERROR;
        }
    }

    private ActivityController<AudioRecordActivity> controller;
    private AudioRecordActivity activity;
    private File mp3;

    @Before
    public void setUp() {
        // Runs before the activity is built, so records is emptied first and records.get(0) is the
        // mic this activity opened.
        TestMic.useSine();
        controller = Robolectric.buildActivity(AudioRecordActivity.class).setup();
        activity = controller.get();
        // The path the activity is expected to record into; the tests read and compare against it.
        mp3 = new File(StorageUtils.getTempDir(activity, ""), "temp1.mp3");
    }

    @Test
    public void startRecordsTheMicToMp3AndPauseOpensEffects() throws Exception {
        TextView time = activity.findViewById(R.id.text);
        activity.findViewById(R.id.img_start).performClick();
        // The time label leaving 00:00 shows the recording has run, so there is audio before the
        // pause.
        TestAudio.waitUntil(() -> !"00:00".contentEquals(time.getText()), 20000);
        activity.findViewById(R.id.img_pause).performClick();
        // peek leaves the intent queued for the getNextStartedActivity call below.
        TestAudio.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EffectsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(Intent.EXTRA_TEMPLATE, false));
        assertEquals(mp3.getAbsolutePath(), next.getStringExtra(Intent.EXTRA_STREAM));
        // Decodes the written MP3 and allows 5 Hz either way around 440.
        assertEquals(440, TestMic.mp3ToneHz(mp3), 5);
        assertTrue(activity.isFinishing());
        // A released AudioRecord reports STATE_UNINITIALIZED, so this checks that the mic was
        // released and not just stopped.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, TestMic.records.get(0).getState());
    }

    @Test
    public void destroyWhileRecordingStopsAndReleasesTheMic() throws Exception {
        activity.findViewById(R.id.img_start).performClick();
        // A non-empty file shows encoding has begun before the activity is torn down.
        TestAudio.waitUntil(() -> mp3.length() > 0, 20000);
        controller.pause().stop().destroy();
        AudioRecord mic = TestMic.records.get(0);
        TestAudio.waitUntil(() -> mic.getState() == AudioRecord.STATE_UNINITIALIZED, 5000);
        // Destroying must not carry on to the effects screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backWhileRecordingAsksToStayOrLeave() throws Exception {
        activity.findViewById(R.id.img_start).performClick();
        TestAudio.waitUntil(() -> mp3.length() > 0, 20000);

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_message_exit),
                ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        // The negative button keeps recording: the dialog closes and the file keeps growing past
        // its size at that moment.
        dialog.findViewById(R.id.btn_negative).performClick();
        assertFalse(dialog.isShowing());
        long size = mp3.length();
        TestAudio.waitUntil(() -> mp3.length() > size, 20000);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(activity.isFinishing());
        AudioRecord mic = TestMic.records.get(0);
        // Leaving is checked only for the mic having stopped recording.
        TestAudio.waitUntil(() -> mic.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED, 20000);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(shadows = BrokenMic.class)
    public void aMicThatCannotStartOpensTheVoiceRecorder() throws Exception {
        activity.findViewById(R.id.img_start).performClick();
        TestAudio.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000);
        assertEquals(VoiceRecorderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
