/*
 * Robolectric tests for the live microphone screen, fed by a fake microphone. Each test selects
 * the fake's sine input and opens MicActivity. open waits until a new AudioRecord shows up in
 * TestMic.records, and tearDown presses back and polls until the screen is finishing. Recording
 * runs as a name dialog, then stop, then an MP3 in PlayVoiceChanger/MP3 with the WAV removed.
 * Slider values are kept in default preferences under "mic_" plus the bar's id name. They are read
 * back on reopen, and reflection reads them from the screen's mixer.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.media.AudioRecord;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rendazo.voicechanger.audiorecorder.R;
import com.rendazo.voicechanger.audiorecorder.TestAudio;
import com.rendazo.voicechanger.audiorecorder.TestMic;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class MicActivityTest {

    private ActivityController<MicActivity> controller;
    private MicActivity activity;

    @Before
    public void setUp() throws Exception {
        // Picks the fake microphone's sine input. The recording test expects it back as a 440 Hz
        // tone.
        TestMic.useSine();
        activity = open();
    }

    /** Leaves as the user does (back), which releases the microphone. */
    @After
    public void tearDown() throws Exception {
        activity.onBackPressed();
        // Back does not finish the screen at once, so finishing is polled for up to 20 s.
        TestAudio.waitUntil(activity::isFinishing, 20000);
    }

    private MicActivity open() throws Exception {
        // Counting before the build means a second open in one test waits for its own new
        // AudioRecord, not the first one.
        int heard = TestMic.records.size();
        controller = Robolectric.buildActivity(MicActivity.class).setup();
        // Setup returning does not mean the microphone is open. The screen counts as ready only
        // once it has created a new AudioRecord.
        TestAudio.waitUntil(() -> TestMic.records.size() > heard, 20000);
        return controller.get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /** Taps record, types the name into the name dialog and presses OK. */
    private void recordAs(String name) {
        view(R.id.floating_action_record_start).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the OK click before the buttons are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordsUnderATypedNameAndConvertsItToMp3() throws Exception {
        recordAs("my take");
        assertEquals(View.VISIBLE, view(R.id.floating_action_record_stop).getVisibility());
        TextView time = (TextView) view(R.id.text);
        // The timer leaves 00:00 only after a second of recording, so stop is not pressed on an
        // empty take.
        TestAudio.waitUntil(() -> !"00:00".contentEquals(time.getText()), 20000);

        view(R.id.floating_action_record_stop).performClick();
        assertEquals(View.VISIBLE, view(R.id.floating_action_record_start).getVisibility());
        File folder = StorageUtils.getStorageDir(activity, "PlayVoiceChanger/MP3");
        File mp3 = new File(folder, "my take.mp3");
        // The typed name, space included, becomes the MP3 name. The file's existence and the WAV's
        // removal are polled together, since the removal may come later.
        TestAudio.waitUntil(() -> mp3.exists() && !new File(folder, "my take.wav").exists(), 20000);
        assertEquals(440, TestMic.mp3ToneHz(mp3), 5);
    }

    @Test
    public void aFailedConversionClosesItsDialogAndSaysWhy() throws Exception {
        // A directory already named busy.mp3 makes writing the MP3 fail. The toast carries the
        // JVM's "(Is a directory)" message for that path.
        new File(StorageUtils.getStorageDir(activity, "PlayVoiceChanger/MP3"), "busy.mp3").mkdirs();
        recordAs("busy");
        view(R.id.floating_action_record_stop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog shown on stop must close on failure, not stay up.
        TestAudio.waitUntil(() -> !progress.isShowing(), 20000);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("busy.mp3 (Is a directory)"));
    }

    @Test
    public void aBlankNameIsRefused() {
        // A blank name leaves start visible and stop hidden, and writes no file.
        recordAs("   ");
        assertEquals(activity.getString(R.string.toast_type_file_name), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.floating_action_record_start).getVisibility());
        assertEquals(View.GONE, view(R.id.floating_action_record_stop).getVisibility());
        assertEquals(0, StorageUtils.getStorageDir(activity, "PlayVoiceChanger/MP3").list().length);
    }

    @Test
    public void slidersAreSavedAndShownAgain() throws Exception {
        // The values are 11, 22 … 66 in this order. The mixer check below therefore fixes its
        // effect order as volume, reverb, echo, bass, mid, treble.
        int[] bars = {R.id.sbVolume, R.id.sbReverb, R.id.sbEcho, R.id.sbBass, R.id.sbMid, R.id.sbTreble};
        for (int i = 0; i < bars.length; i++) {
            SeekBar bar = (SeekBar) view(bars[i]);
            SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
            // Each bar gets the full touch sequence a user produces: start, change with fromUser
            // true, stop.
            listener.onStartTrackingTouch(bar);
            bar.setProgress(11 * (i + 1));
            listener.onProgressChanged(bar, bar.getProgress(), true);
            listener.onStopTrackingTouch(bar);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        activity.onBackPressed();
        TestAudio.waitUntil(activity::isFinishing, 20000);

        // Reopening replaces activity, so tearDown then backs out of the new screen.
        activity = open();
        for (int i = 0; i < bars.length; i++) {
            String name = activity.getResources().getResourceEntryName(bars[i]);
            // The key is "mic_" plus the bar's id name: for sbVolume the key is "mic_sbVolume" and
            // the value 11f.
            assertEquals(11 * (i + 1), prefs.getFloat("mic_" + name, -1), 0);
            // Each bar's label has the id "t" plus the bar's name, for example tsbVolume showing
            // "11".
            int label = activity.getResources().getIdentifier("t" + name, "id", activity.getPackageName());
            assertEquals(String.valueOf(11 * (i + 1)), ((TextView) view(label)).getText().toString());
        }
        Object mixer = field(activity, MicActivity.class, "mixer");
        assertArrayEquals(new float[]{11, 22, 33, 44, 55, 66}, (float[]) field(mixer, mixer.getClass(), "effects"), 0);
    }

    @Test
    public void closingWithoutBackReleasesTheMic() throws Exception {
        // Destroying without back must still release the first AudioRecord, which then reports
        // STATE_UNINITIALIZED.
        controller.pause().stop().destroy();
        assertEquals(AudioRecord.STATE_UNINITIALIZED, TestMic.records.get(0).getState());
    }

    private static Object field(Object target, Class<?> type, String name) throws Exception {
        // getDeclaredField looks only at the class passed, not its superclasses, so type must be
        // the class that declares the field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    public void menuShowsTipsAndOpensTheRecordList() {
        // The menu is read from the Toolbar standing in as the support action bar. The tips item
        // has an action view, so the view is clicked rather than the item.
        Menu menu = ((Toolbar) view(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        menu.findItem(R.id.action_tips).getActionView().performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertTrue(((TextView) tips.findViewById(android.R.id.message)).getText().toString()
                .startsWith("Wear headphones."));
        tips.dismiss();

        menu.performIdentifierAction(R.id.action_record_list, 0);
        assertEquals(MyRecordListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void micOffStopsTheMicAndMicOnStartsItAgain() throws Exception {
        View on = view(R.id.floating_action_mic_on);
        View off = view(R.id.floating_action_mic_off);
        // Off swaps the two buttons at once. Releasing the recorder and closing the newest dialog
        // finish later and are polled.
        off.performClick();
        assertEquals(View.VISIBLE, on.getVisibility());
        assertEquals(View.GONE, off.getVisibility());
        AudioRecord first = TestMic.records.get(0);
        TestAudio.waitUntil(() -> first.getState() == AudioRecord.STATE_UNINITIALIZED
                && !ShadowDialog.getLatestDialog().isShowing(), 20000);

        on.performClick();
        assertEquals(View.GONE, on.getVisibility());
        assertEquals(View.VISIBLE, off.getVisibility());
        // Turning the mic back on creates a second AudioRecord rather than reusing the released
        // one, and that new one is recording.
        TestAudio.waitUntil(() -> TestMic.records.size() == 2, 20000);
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, TestMic.records.get(1).getRecordingState());
    }
}
