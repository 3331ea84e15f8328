/*
 * Robolectric tests for the effects screen, run end to end. Each flow starts EffectsActivity with
 * an intent that carries a file, either as a plain path or as a shared Uri. It then moves the main
 * looper's clock with idleFor, taps views, and checks the time labels, the seek bar, the preset
 * grid's colours, and the float array that reflection reads out of the activity's player. Saving
 * goes through a name dialog. The test polls for a toast holding the MP3's absolute path, then
 * decodes the file with JLayer to check its length and channels. The static helpers
 * convertWavToMp3 and getPathFromUri are also called directly, with no screen.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rendazo.voicechanger.audiorecorder.R;
import com.rendazo.voicechanger.audiorecorder.TestAudio;
import com.superpowered.mediaplayer.listeners.OnSaveFileListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.StorageUtils;
import unnamed.VoiceEffectPresets;

/**
 * The effects screen: playing a file through the presets and sliders and saving it as an MP3,
 * then the rules it rests on (a shared file's path, the WAV to MP3 conversion). The screen's class
 * is instrumented so that its wall clock (System.currentTimeMillis, which paces the time display)
 * moves with the looper's clock, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.rendazo.voicechanger.audiorecorder.activity.EffectsActivity")
public class EffectsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Folder the save flow writes into. The save tests look here for "<name>.mp3" and check that
     * no "<name>.wav" is left beside it.
     */
    private final File mp3Dir = new File(Environment.getExternalStorageDirectory(), "PlayVoiceChanger/MP3");

    @Test
    public void playsThroughPresetsAndSlidersAndSavesMp3() throws Exception {
        // The arguments are sample rate, channels and seconds: 44100 Hz, mono, 4 s. The decode
        // check below expects the 4 s back.
        File source = TestAudio.writeSineWav(new File(Environment.getExternalStorageDirectory(), "Music/song.wav"), 44100, 1, 4);
        // The path goes in as a String extra, not a Uri. The third test passes the same flag, but
        // only its file, which sits in the temp dir, is deleted on destroy. This one, under Music,
        // survives.
        ActivityController<EffectsActivity> controller = Robolectric.buildActivity(EffectsActivity.class,
                new Intent().putExtra(Intent.EXTRA_STREAM, source.getPath()).putExtra(Intent.EXTRA_TEMPLATE, true)).setup();
        EffectsActivity activity = controller.get();
        // Playback starts by itself after setup. After 2.1 s the label reads 00:02 and the bar is
        // at 2, so the bar counts whole seconds. The total label shows the 4 s length, and preset
        // row 0 is applied with no tap.
        idleFor(2100);
        assertEquals("00:02", text(activity.findViewById(R.id.text)));
        assertEquals("00:04", text(activity.findViewById(R.id.text2)));
        assertEquals(2, ((SeekBar) activity.findViewById(R.id.seek_bar)).getProgress());
        assertArrayEquals(VoiceEffectPresets.effectParams[0], effects(activity), 0);

        // Tapping the second preset selects it and plays it.
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // One grid row per preset. Position 1 is the preset whose name, "Female", the save dialog
        // later offers.
        assertEquals(20, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Zero time runs the tasks the click posted without moving the clock.
        idleFor(0);
        assertEquals(app.getColor(R.color.effect_item_selected), background(grid, 1));
        assertEquals(Color.TRANSPARENT, background(grid, 0));
        assertEquals(app.getColor(R.color.effect_item_playing),
                ((TextView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title)).getCurrentTextColor());
        assertArrayEquals(VoiceEffectPresets.effectParams[1], effects(activity), 0);

        // Pause holds the clock; a seek to 1 s and play go on from there.
        ImageView play = activity.findViewById(R.id.btn_play);
        // Clicking while playing pauses, and the icon turns to play. After 2 s idle the label
        // still reads 00:02, so the clock does not advance while paused.
        play.performClick();
        assertEquals(R.drawable.btn_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        idleFor(2000);
        assertEquals("00:02", text(activity.findViewById(R.id.text)));
        // Seeks to second 1. After play and 1.1 s more, the label reads 00:02 again: 1 + 1.1 = 2.1
        // s, shown as whole seconds.
        drag(activity.findViewById(R.id.seek_bar), 1);
        play.performClick();
        assertEquals(R.drawable.btn_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        idleFor(1100);
        assertEquals("00:02", text(activity.findViewById(R.id.text)));

        // A slider of the effects dialog is saved under its tag and applied.
        activity.findViewById(R.id.floating_action_button).performClick();
        // The floating button opens the slider dialog. It is fetched as the newest dialog
        // Robolectric has seen.
        AlertDialog sliders = (AlertDialog) ShadowDialog.getLatestDialog();
        // Moving the pitch slider to 80 stores 80f under its view id name "sbPitch". It also sets
        // its label "tsbPitch" and writes index 2 of the player's effect array, the pitch slot.
        drag(sliders.findViewById(R.id.sbPitch), 80);
        assertEquals(80f, PreferenceManager.getDefaultSharedPreferences(app).getFloat("sbPitch", 0), 0);
        assertEquals("80", text(sliders.findViewById(R.id.tsbPitch)));
        assertEquals(80f, effects(activity)[2], 0);
        sliders.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Save offers "<preset>_yyyyMMdd_HHmmss" and writes the typed name as MP3.
        activity.findViewById(R.id.btn_save).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        EditText name = nameDialog.findViewById(R.id.edit_text);
        // The offered name is the selected preset's name plus a date and time stamp.
        assertTrue(name.getText().toString(), name.getText().toString().matches("Female_\\d{8}_\\d{6}"));
        name.setText("voice");
        nameDialog.findViewById(R.id.btn_positive).performClick();
        File mp3 = new File(mp3Dir, "voice.mp3");
        // The save ends with a toast of the MP3's absolute path. The test polls for that toast for
        // up to 30 s before touching the file.
        TestAudio.waitUntil(() -> mp3.getAbsolutePath().equals(ShadowToast.getTextOfLatestToast()), 30000);
        assertFalse(new File(mp3Dir, "voice.wav").exists());
        // The whole 4 s source is written, even though playback stood near second 2.
        assertEquals(4.0, decode(mp3)[0], 0.15);

        // A source outside the temp dir is kept when the screen closes.
        controller.pause().stop().destroy();
        assertTrue(source.exists());
    }

    @Test
    public void savesMp3SharedByAnotherApp() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        File wav = TestAudio.writeSineWav(new File(dir, "tone.wav"), 44100, 2, 2);
        File shared = new File(dir, "tone.mp3");
        // A null listener is accepted here. The resulting MP3 is then shared to the screen as a
        // file Uri with an audio/mpeg type, the way another app would send it.
        EffectsActivity.convertWavToMp3(app, wav.getPath(), shared.getPath(), null);
        Intent send = new Intent(Intent.ACTION_SEND).setType("audio/mpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        EffectsActivity activity = Robolectric.buildActivity(EffectsActivity.class, send).setup().get();
        idleFor(1100);
        // The total label reads the MP3's 2 s length.
        assertEquals("00:02", text(activity.findViewById(R.id.text2)));

        activity.findViewById(R.id.btn_save).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        String name = ((EditText) nameDialog.findViewById(R.id.edit_text)).getText().toString();
        // With no preset tapped, the offered name starts with "Normal", the first preset.
        assertTrue(name, name.matches("Normal_\\d{8}_\\d{6}"));
        nameDialog.findViewById(R.id.btn_positive).performClick();
        File mp3 = new File(mp3Dir, name + ".mp3");
        TestAudio.waitUntil(() -> mp3.getAbsolutePath().equals(ShadowToast.getTextOfLatestToast()), 30000);
        assertFalse(new File(mp3Dir, name + ".wav").exists());
        // The saved file is decoded again and keeps the 2 s length of the shared MP3.
        assertEquals(2.0, decode(mp3)[0], 0.15);
    }

    @Test
    public void blankNameIsRefusedAndOwnSourceIsDeletedOnClose() throws Exception {
        // The source is 1 s of mono at 8000 Hz, in the app's temp dir, so this screen treats it as
        // its own file.
        File source = TestAudio.writeSineWav(new File(StorageUtils.getTempDir(app, "temp"), "temp1.wav"), 8000, 1, 1);
        ActivityController<EffectsActivity> controller = Robolectric.buildActivity(EffectsActivity.class,
                new Intent().putExtra(Intent.EXTRA_STREAM, source.getPath()).putExtra(Intent.EXTRA_TEMPLATE, true)).setup();
        controller.get().findViewById(R.id.btn_save).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.edit_text)).setText("   ");
        nameDialog.findViewById(R.id.btn_positive).performClick();
        // Lets the posted refusal run before its toast is read.
        idleFor(1000);
        assertEquals(app.getString(R.string.toast_type_file_name), ShadowToast.getTextOfLatestToast());
        // A blank name writes nothing. The folder may not even exist, and that counts as zero
        // files.
        assertEquals(0, mp3Dir.exists() ? mp3Dir.list().length : 0);

        controller.pause().stop().destroy();
        // Closing the screen deletes a source that lives in the temp dir.
        assertFalse(source.exists());
    }

    @Test
    public void pathFromUriFallsBackToTheUriPath() {
        // A null Uri gives null. A file Uri gives its path unchanged.
        assertNull(EffectsActivity.getPathFromUri(app, null));
        assertEquals("/storage/x/a.mp3", EffectsActivity.getPathFromUri(app, Uri.fromFile(new File("/storage/x/a.mp3"))));
    }

    @Test
    public void convertWavToMp3EncodesMonoAndStereoAndReportsBadInput() throws Exception {
        File dir = app.getCacheDir();
        for (int channels = 1; channels <= 2; channels++) {
            File wav = TestAudio.writeSineWav(new File(dir, "in" + channels + ".wav"), 22050, channels, 1.5);
            File mp3 = new File(dir, "out" + channels + ".mp3");
            List<String> calls = convert(wav, mp3);
            // The checks on calls run right after convertWavToMp3 returns, so every callback must
            // fire before it returns. Earlier progress values may come first. The last two must be
            // 100 and then the completion path.
            assertEquals(Arrays.asList("100", "done " + mp3.getAbsolutePath()), calls.subList(calls.size() - 2, calls.size()));
            assertFalse(calls.toString(), calls.toString().contains("error"));
            double[] decoded = decode(mp3);
            assertEquals(1.5, decoded[0], 0.15);
            assertEquals(channels, decoded[1], 0);
            // The right channel (660 Hz) is not the left one (440 Hz) copied.
            assertEquals(channels == 2, decoded[2] > 1000);
        }
        File text = new File(dir, "note.wav");
        try (FileWriter writer = new FileWriter(text)) {
            writer.write("not a wave file");
        }
        // Text with a .wav name must produce exactly one callback, an error, with no progress
        // before it.
        List<String> calls = convert(text, new File(dir, "note.mp3"));
        assertEquals(calls.toString(), 1, calls.size());
        assertTrue(calls.get(0).startsWith("error"));
    }

    /**
     * Records each listener callback as a string, in call order: the percent, "error <message>" or
     * "done <path>".
     */
    private List<String> convert(File wav, File mp3) {
        List<String> calls = new ArrayList<>();
        EffectsActivity.convertWavToMp3(app, wav.getPath(), mp3.getPath(), new OnSaveFileListener() {
            @Override
            public void onProgress(int percent) {
                calls.add(String.valueOf(percent));
            }

            @Override
            public void onError(String message) {
                calls.add("error " + message);
            }

            @Override
            public void onCompletion(String path) {
                calls.add("done " + path);
            }
        });
        return calls;
    }

    /** Decodes an MP3: {seconds, channels, mean |left - right|}. */
    private static double[] decode(File mp3) throws Exception {
        // Each frame's header is read, decoded, then closed before the next is read. readFrame
        // returns null at the end of the stream.
        Bitstream in = new Bitstream(new FileInputStream(mp3));
        Decoder decoder = new Decoder();
        long frames = 0;
        int channels = 0;
        int rate = 0;
        double diff = 0;
        for (Header header; (header = in.readFrame()) != null; in.closeFrame()) {
            SampleBuffer out = (SampleBuffer) decoder.decodeFrame(header, in);
            // Channels and rate come from the last decoded frame, so the file is assumed to keep
            // them constant.
            channels = out.getChannelCount();
            rate = out.getSampleFrequency();
            short[] samples = out.getBuffer();
            // The buffer is interleaved. Stepping by the channel count counts one sample frame per
            // step, so 4 s at 44100 Hz gives 176400 frames, and 176400 / 44100 = 4.0 s.
            for (int i = 0; i < out.getBufferLength(); i += channels) {
                // For mono, i + channels - 1 is i, so each sample is compared with itself and the
                // mean stays 0. For stereo it compares left i with right i + 1.
                diff += Math.abs(samples[i] - samples[i + channels - 1]);
                frames++;
            }
        }
        in.close();
        // A file with no frames divides 0 by 0 and gives NaN for the seconds and the mean.
        return new double[]{(double) frames / rate, channels, diff / frames};
    }

    /** A user's drag: the bar moves, then the touch ends. */
    private static void drag(SeekBar bar, int value) {
        // setProgress alone does not pass fromUser true. The listener calls below act out the
        // user's part, and the screen stores and applies a value when the touch ends.
        bar.setProgress(value);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onProgressChanged(bar, value, true);
        listener.onStopTrackingTouch(bar);
    }

    /** The effect values the screen handed to its player. */
    private static float[] effects(EffectsActivity activity) throws Exception {
        // Reads the private "player" field of the activity, then the "effects" float array
        // declared on that object's own class. Renaming either field breaks every effect
        // assertion.
        Field player = EffectsActivity.class.getDeclaredField("player");
        player.setAccessible(true);
        Object target = player.get(activity);
        Field effects = target.getClass().getDeclaredField("effects");
        effects.setAccessible(true);
        return (float[]) effects.get(target);
    }

    private static int background(RecyclerView grid, int position) {
        // The cast requires each row's background to be a plain colour. Unselected rows are
        // expected to be Color.TRANSPARENT.
        return ((ColorDrawable) grid.findViewHolderForAdapterPosition(position).itemView.getBackground()).getColor();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static void idleFor(long ms) {
        // Moves the main looper's clock by ms and runs every task that falls due. Because the
        // screen's class is instrumented, its wall clock moves with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
