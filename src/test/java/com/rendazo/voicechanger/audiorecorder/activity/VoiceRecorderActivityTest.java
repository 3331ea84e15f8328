/*
 * Runs the recorder activity against TestMic, which setUp switches to a sine source before the
 * activity is built. The first test waits for the clock to pass two seconds and checks that the
 * waveform draws a path. It then presses stop and reads back the WAV handed to EffectsActivity,
 * checking its header and a tone near 440 Hz. The other two tests leave by back or by destroying
 * the activity and check that the first AudioRecord was released. Back must also keep no WAV and
 * start nothing.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioRecord;
import android.view.View;
import android.widget.TextView;

import com.rendazo.voicechanger.audiorecorder.R;
import com.rendazo.voicechanger.audiorecorder.TestAudio;
import com.rendazo.voicechanger.audiorecorder.TestMic;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import unnamed.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecorderActivityTest {

    /**
     * Kept so a test can drive the later lifecycle steps itself.
     */
    private ActivityController<VoiceRecorderActivity> controller;
    private VoiceRecorderActivity activity;

    @Before
    public void setUp() {
        // Must run before the activity is built, so the capture it starts reads the sine.
        TestMic.useSine();
        controller = Robolectric.buildActivity(VoiceRecorderActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void recordsOnOpenAndStopOpensEffectsWithTheWav() throws Exception {
        TextView time = activity.findViewById(R.id.text);
        // Two seconds on the clock, so that a slow start of the capture still leaves a whole second.
        TestAudio.waitUntil(() -> time.getText().toString().compareTo("00:02") >= 0, 20000);
        // The waveform is drawn into an offscreen bitmap, and the legacy canvas shadow records
        // whether a path was drawn.
        View wave = activity.findViewById(R.id.waveform_view);
        Canvas canvas = new Canvas(Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888));
        wave.draw(canvas);
        assertTrue(((ShadowLegacyCanvas) Shadow.extract(canvas)).hasDrawnPath());

        activity.findViewById(R.id.floating_action_record_stop).performClick();
        // The file is finished after the click, not during it. peek leaves the intent for
        // getNextStartedActivity below.
        TestAudio.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EffectsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(Intent.EXTRA_TEMPLATE, false));
        File wav = new File(StorageUtils.getTempDir(activity, ""), "temp2.wav");
        assertEquals(wav.getAbsolutePath(), next.getStringExtra(Intent.EXTRA_STREAM));
        assertTrue(activity.isFinishing());
        // The recorder must be released after stop. A released AudioRecord reports
        // STATE_UNINITIALIZED.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, TestMic.records.get(0).getState());

        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Reads the tags of the 44-byte canonical WAV header at fixed offsets: RIFF at 0, WAVE and
        // fmt at 8, data at 36.
        assertEquals("RIFFWAVEfmt data", new String(bytes.array(), 0, 4) + new String(bytes.array(), 8, 8)
                + new String(bytes.array(), 36, 4));
        // Offset 20 is the audio format, 1 for PCM. Offset 22 is the channel count, 1 for mono.
        assertEquals(1, bytes.getShort(20));
        assertEquals(1, bytes.getShort(22));
        // Offset 34 is bits per sample, 16.
        assertEquals(16, bytes.getShort(34));
        // Offset 24 holds the sample rate the recorder used, which the checks below need.
        int rate = bytes.getInt(24);
        // Offset 40 is the data size and must equal every byte after the 44-byte header.
        assertEquals(bytes.capacity() - 44, bytes.getInt(40));
        // At 2 bytes per mono sample, rate * 2 bytes is one second. At 44100 Hz, for example, that
        // needs at least 88200 data bytes.
        assertTrue(bytes.getInt(40) >= rate * 2);
        // Halving the data bytes gives the count of 16-bit samples.
        short[] samples = new short[bytes.getInt(40) / 2];
        ((ByteBuffer) bytes.position(44)).asShortBuffer().get(samples);
        // The recorded tone must lie within 5 Hz of 440.
        assertEquals(440, TestMic.toneHz(samples, rate), 5);
    }

    @Test
    public void backReleasesTheMicAndFinishes() throws Exception {
        TestAudio.waitUntil(() -> !TestMic.records.isEmpty(), 20000);
        // Back while recording must stop the capture and finish without handing a file on.
        activity.onBackPressed();
        TestAudio.waitUntil(activity::isFinishing, 20000);
        assertEquals(AudioRecord.STATE_UNINITIALIZED, TestMic.records.get(0).getState());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Leaving by back must not leave temp2.wav in the temp dir.
        assertFalse(new File(StorageUtils.getTempDir(activity, ""), "temp2.wav").exists());
    }

    @Test
    public void destroyWithoutStopOrBackReleasesTheMic() throws Exception {
        TestAudio.waitUntil(() -> !TestMic.records.isEmpty(), 20000);
        // Runs pause, stop and destroy directly, without pressing back or the stop button.
        controller.pause().stop().destroy();
        assertEquals(AudioRecord.STATE_UNINITIALIZED, TestMic.records.get(0).getState());
    }
}
