/*
 * Exercises the recordings list against real files in the external-storage MP3 folder. record
 * writes each file and feeds its duration to Robolectric's MediaMetadataRetriever shadow. open
 * starts the activity and waits for its RecyclerView, and row and column idle the main looper and
 * read bound rows. option taps a row's more button and picks a labelled entry through sheetRow,
 * and confirm fills the rename field. Every helper acts on whatever ShadowDialog.getLatestDialog
 * returns, so steps must run in the order written. MediaStoreDouble captures the insert made when
 * a file is set as a phone sound.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rendazo.voicechanger.audiorecorder.R;
import com.rendazo.voicechanger.audiorecorder.TestAudio;
import com.rendazo.voicechanger.audiorecorder.tabview.MyRecordListTabView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import unnamed.FileOptionsDialog;
import unnamed.RecorderListAdapter;
import unnamed.RecordingItem;

/** My recordings: the MP3 folder's list, its row tap, refresh and the "more" options. */
@RunWith(RobolectricTestRunner.class)
public class MyRecordListActivityTest {

    /**
     * The folder the activity lists. record and the tests write their files here and expect them
     * back as rows.
     */
    private final File dir = new File(Environment.getExternalStorageDirectory(), "PlayVoiceChanger/MP3");
    /**
     * Set by open or directly by a test. The row, list and option helpers read it, so they need
     * one of those to run first.
     */
    private MyRecordListActivity activity;

    @Test
    public void listsNewestFirstWithDurationOpensTapAndRefreshes() throws Exception {
        // Modification times in ms decide the order: a_new (3000000) above c_mid (2000000) above
        // b_old (1000000), whatever the names' alphabetical order. The duration strings are what
        // the retriever reports.
        record("b_old.mp3", 1000_000L, "95000");
        record("a_new.wav", 3000_000L, "5000");
        record("c_mid.mp3", 2000_000L, "61000");
        // A non-audio file in the same folder that must not appear among the three rows.
        new File(dir, "notes.txt").createNewFile();
        open();
        assertEquals(Arrays.asList("a_new.wav", "c_mid.mp3", "b_old.mp3"), column(R.id.text));
        // Durations show as mm:ss: 5000 ms gives 00:05, 61000 ms gives 01:01 and 95000 ms gives
        // 01:35.
        assertEquals(Arrays.asList("00:05", "01:01", "01:35"), column(R.id.text_duration));

        // Row 1 is c_mid.mp3 after sorting. The tap must start EffectsActivity with that file's
        // path in EXTRA_STREAM and EXTRA_TEMPLATE set true.
        row(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EffectsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(new File(dir, "c_mid.mp3").getPath(), next.getStringExtra(Intent.EXTRA_STREAM));
        assertTrue(next.getBooleanExtra(Intent.EXTRA_TEMPLATE, false));

        // Added after the list loaded, so it can only appear through the refresh below. Its newer
        // time puts it first.
        record("d_newest.mp3", 4000_000L, "1000");
        // The tab view is the first child of child_view. onRefresh is called directly instead of
        // through a swipe gesture.
        MyRecordListTabView tab = (MyRecordListTabView) ((ViewGroup) activity.findViewById(R.id.child_view)).getChildAt(0);
        tab.onRefresh();
        // The reload does not finish at once, so this polls up to 5000 ms for the fourth row.
        TestAudio.waitUntil(() -> list().getAdapter().getItemCount() == 4, 5000);
        assertEquals("d_newest.mp3", column(R.id.text).get(0));

        // The folder removed outside the app: a refresh empties the list.
        for (File file : dir.listFiles()) {
            // The files go first because File.delete does not remove a directory that still has
            // entries.
            file.delete();
        }
        dir.delete();
        // The refresh now finds no folder at all and must end with an empty list, not keep the old
        // rows.
        tab.onRefresh();
        TestAudio.waitUntil(() -> list().getAdapter().getItemCount() == 0, 5000);
    }

    @Test
    public void emptyFolderShowsRetryButton() throws Exception {
        // The folder exists but is empty. The tab is expected to show a single retry Button as its
        // first child in place of the list.
        dir.mkdirs();
        activity = Robolectric.buildActivity(MyRecordListActivity.class).setup().get();
        ViewGroup tab = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.child_view)).getChildAt(0);
        // Waits until the tab's first child is a Button, which is how the empty state shows.
        TestAudio.waitUntil(() -> tab.getChildAt(0) instanceof Button, 5000);
        assertEquals(activity.getString(R.string.label_touch_retry), ((Button) tab.getChildAt(0)).getText().toString());
    }

    @Test
    public void optionsShareShowPropertiesRenameAndDelete() throws Exception {
        // take.wav has the newer time, so it is row 0. Every option(0, ...) below acts on it, and
        // on its renamed file after the rename.
        File take = record("take.wav", 2000_000L, "2000");
        record("other.mp3", 1000_000L, "1000");
        open();
        // As the platform does when the app starts: from a target of 24 on, a file:// Uri handed out throws.
        if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            // Runs only when the target SDK is at least N. Below that, the Share step runs without
            // this check.
            StrictMode.enableDeathOnFileUriExposure();
        }

        option(0, "Share");
        // No toast means the share went through without an error message.
        assertNull(ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent carries the file as a file Uri built from its path.
        assertEquals(Uri.fromFile(take), send.getParcelableExtra(Intent.EXTRA_STREAM));

        option(0, "Properties");
        // The properties dialog puts one row per property in child_view, with each value in that
        // row's text2 view.
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.child_view);
        assertEquals("take.wav", text(rows.getChildAt(0), R.id.text2));
        assertEquals(take.getPath(), text(rows.getChildAt(1), R.id.text2));
        // The size text joins both formatters. 1644 bytes is above 1048, so it shows as 1644 /
        // 1024 = 1.61 KB, followed by the exact grouped count.
        assertEquals("1.61 KB (1,644 bytes)", text(rows.getChildAt(2), R.id.text2));
        // Row 4 holds the duration: the 2000 ms given by record shows as 00:02.
        assertEquals("00:02", text(rows.getChildAt(4), R.id.text2));

        option(0, "Rename");
        // A name of only spaces counts as empty. A toast asks for a name and the file is left
        // alone.
        confirm("  ");
        assertEquals("Please type a file name", ShadowToast.getTextOfLatestToast());
        assertTrue(take.exists());
        option(0, "Rename");
        // The typed name has no extension. The original .wav is kept, which gives voice.wav.
        confirm("voice");
        assertFalse(take.exists());
        assertTrue(new File(dir, "voice.wav").exists());
        // The renamed file keeps its place in row 0, above other.mp3.
        assertEquals(Arrays.asList("voice.wav", "other.mp3"), column(R.id.text));

        // The delete confirmation is a custom dialog, and its btn_positive is pressed on the next
        // line.
        option(0, "Delete");
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive)).performClick();
        assertFalse(new File(dir, "voice.wav").exists());
        assertEquals(Arrays.asList("other.mp3"), column(R.id.text));
    }

    @Test
    public void saveAsAsksForWriteSettingsThenSetsRingtone() throws Exception {
        File take = record("take.wav", 1000_000L, "2000");
        open();
        // MODE_ERRORED makes writing system settings not allowed, so the option must ask before
        // setting anything.
        writeSettings(AppOpsManager.MODE_ERRORED);
        option(0, "Set as phone sound");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_message_write_setting),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Accepting must open the write-settings screen. Idling the looper lets the click's work
        // run before the check.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // With the permission granted, the second attempt goes straight to the sheet of sound
        // types.
        writeSettings(AppOpsManager.MODE_ALLOWED);
        // Registers the double under the media authority, so the app's insert reaches it.
        MediaStoreDouble media = Robolectric.setupContentProvider(MediaStoreDouble.class, MediaStore.AUTHORITY);
        option(0, "Set as phone sound");
        sheetRow("Set as ringtone").performClick();
        assertEquals("Ringtone set", ShadowToast.getTextOfLatestToast());
        // The insert must identify the file by its path in the DATA column and flag it as a
        // ringtone.
        assertEquals(take.getPath(), media.values.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(media.values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // The default ringtone must be the Uri that insert returned: the table Uri with id 7
        // appended.
        assertEquals(media.uri, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void convertToMp3WritesDecodableMp3() throws Exception {
        File take = new File(dir, "take.wav");
        // One second of 44100 Hz mono sine, so the decoded MP3 should hold about 44100 samples.
        TestAudio.writeSineWav(take, 44100, 1, 1.0);
        // The times put take.wav at row 0 and bad.wav at row 1.
        take.setLastModified(2000_000L);
        File bad = new File(dir, "bad.wav");
        try (FileWriter writer = new FileWriter(bad)) {
            // Plain text, not RIFF data, so converting this file must fail.
            writer.write("not a wave file");
        }
        bad.setLastModified(1000_000L);
        open();
        option(0, "Convert to MP3");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The suggested output name swaps .wav for .mp3.
        assertEquals("take.mp3", ((EditText) ask.findViewById(R.id.edit_text)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File mp3 = new File(dir, "take.mp3");
        // Success is announced by a toast of the output's absolute path. Encoding can take a
        // while, hence the 20000 ms wait.
        TestAudio.waitUntil(() -> mp3.getAbsolutePath().equals(ShadowToast.getTextOfLatestToast()), 20000);

        int samples = 0;
        int peak = 0;
        try (InputStream in = new BufferedInputStream(new FileInputStream(mp3))) {
            Bitstream bitstream = new Bitstream(in);
            Decoder decoder = new Decoder();
            // Decodes frame by frame with JLayer. closeFrame must follow each frame before
            // readFrame can return the next one.
            for (Header header; (header = bitstream.readFrame()) != null; bitstream.closeFrame()) {
                assertEquals(44100, header.frequency());
                SampleBuffer out = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                // getBufferLength counts samples over all channels, so dividing by the channel
                // count gives samples per channel.
                samples += out.getBufferLength() / out.getChannelCount();
                for (int i = 0; i < out.getBufferLength(); i++) {
                    // Tracks the largest absolute sample value, to tell a decoded tone from
                    // near-silence.
                    peak = Math.max(peak, Math.abs(out.getBuffer()[i]));
                }
            }
        }
        // 1152 is the sample count of one MPEG-1 Layer III frame. The decoded length must be the
        // whole second plus under four frames of padding.
        assertTrue("samples " + samples, samples >= 44100 && samples < 44100 + 4 * 1152);
        assertTrue("peak " + peak, peak > 8000);

        // A file that is not a WAV: the error is told and the progress dialog closes.
        option(1, "Convert to MP3");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the progress dialog open, so getLatestDialog returns it and not the confirm
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        String error = activity.getString(R.string.toast_convert_to_mp3_error);
        TestAudio.waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()), 20000);
        // The progress dialog must be dismissed once the failure is reported.
        assertFalse(progress.isShowing());
    }

    @Test
    public void rowsBindAtTheirOwnPositionAndEachSheetAnswersItsOwnCaller() throws Exception {
        // Builds its own adapter and dialogs. The activity only serves as their context and host.
        activity = Robolectric.buildActivity(MyRecordListActivity.class).setup().get();
        ArrayList<RecordingItem> items = new ArrayList<>();
        for (String title : new String[]{"a.wav", "b.wav"}) {
            RecordingItem item = new RecordingItem();
            item.setTitle(title);
            items.add(item);
        }
        // As RecyclerView binds a holder ahead of layout, before it has an adapter position.
        RecorderListAdapter adapter = new RecorderListAdapter(activity, items);
        // The holder is made with child_view as parent and bound at position 1 without being
        // attached to a RecyclerView. Its adapter position is therefore unset, yet the row must
        // show the item at the position passed in.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(activity.findViewById(R.id.child_view), 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("b.wav", text(holder.itemView, R.id.text));

        List<String> heard = new ArrayList<>();
        // Two sheets are created, each with its own listener. Only the first is shown.
        FileOptionsDialog first = FileOptionsDialog.newInstance("a.wav", option -> heard.add("a.wav " + option));
        FileOptionsDialog.newInstance("b.wav", option -> heard.add("b.wav " + option));
        first.show(activity.getSupportFragmentManager(), "first");
        sheetRow("Share").performClick();
        // Share is option 0. Only the shown sheet's listener may hear it, not the one created
        // second.
        assertEquals(Arrays.asList("a.wav 0"), heard);
    }

    @Test
    public void mp3OffersNoConvertAndRenameDoesNotRepeatExtension() throws Exception {
        record("song.mp3", 1000_000L, "1000");
        open();
        // Opens the more sheet by hand so all its labels can be read, not just one picked.
        row(0).findViewById(R.id.image_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup panel = ShadowDialog.getLatestDialog().findViewById(R.id.contentPanel);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < panel.getChildCount(); i++) {
            labels.add(text(panel.getChildAt(i), R.id.title));
        }
        // An .mp3 row lists these five options, with no Convert to MP3.
        assertEquals(Arrays.asList("Share", "Rename", "Delete", "Set as phone sound", "Properties"), labels);

        sheetRow("Rename").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The typed name already ends in .mp3. The file must become tune.mp3, not get the
        // extension twice.
        confirm("tune.mp3");
        assertTrue(new File(dir, "tune.mp3").exists());
    }

    /**
     * The media store as this app (target 23) sees it on a device (legacy storage: rows by _data path);
     * Robolectric's own media provider follows scoped storage and refuses _data.
     */
    public static class MediaStoreDouble extends ContentProvider {
        /**
         * The ContentValues of the last insert, kept for the test to inspect.
         */
        ContentValues values;
        /**
         * The Uri returned by the last insert.
         */
        Uri uri;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // No rows are ever returned: a query here yields null.
            return null;
        }

        @Override
        public String getType(Uri u) {
            return "audio/x-wav";
        }

        @Override
        public Uri insert(Uri u, ContentValues v) {
            values = v;
            // Keeps the returned Uri, the given table Uri with id 7 appended, for comparison with
            // the default ringtone.
            return uri = ContentUris.withAppendedId(u, 7);
        }

        @Override
        public int delete(Uri u, String s, String[] a) {
            // Reports zero rows deleted without changing anything.
            return 0;
        }

        @Override
        public int update(Uri u, ContentValues v, String s, String[] a) {
            // Reports zero rows updated without changing anything.
            return 0;
        }
    }

    /** Writes an audio file of the folder with its time and the duration the retriever gives. */
    private File record(String name, long modified, String durationMs) throws Exception {
        // Every file gets the same short WAV content whatever its extension. Only the time and the
        // reported duration differ.
        File file = TestAudio.writeSineWav(new File(dir, name), 8000, 1, 0.1);
        file.setLastModified(modified);
        // Keyed by absolute path, so the duration is returned only for a lookup by that same path.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        return file;
    }

    /** Sets whether the app may write system settings (Settings.System.canWrite). */
    private void writeSettings(int mode) {
        // The mode is set for this process's uid and this package.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), mode);
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(MyRecordListActivity.class).setup().get();
        // The list view may appear after setup returns, so this waits up to 5000 ms for it.
        TestAudio.waitUntil(() -> list() != null, 5000);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycler_view);
    }

    private View row(int position) {
        // Idling first lets pending layout bind the row. findViewHolderForAdapterPosition returns
        // null for a position not yet laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> column(int id) {
        List<String> texts = new ArrayList<>();
        // Reads one view per row by id, in adapter order.
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            texts.add(text(row(i), id));
        }
        return texts;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens the "more" sheet of a row and picks the option with that label. */
    private void option(int position, String label) {
        // Each row's image_more opens the options sheet for that row's file.
        row(position).findViewById(R.id.image_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sheetRow(label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View sheetRow(String label) {
        shadowOf(Looper.getMainLooper()).idle();
        // The options sheet is the latest dialog. Its entries are the direct children of
        // contentPanel, each with a title view.
        ViewGroup panel = ShadowDialog.getLatestDialog().findViewById(R.id.contentPanel);
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (label.equals(text(panel.getChildAt(i), R.id.title))) {
                return panel.getChildAt(i);
            }
        }
        // Fails with the missing label instead of returning null.
        throw new AssertionError("no option " + label);
    }

    /** Types a name in the open rename dialog and presses OK. */
    private static void confirm(String name) {
        // The rename dialog must be the last one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(name);
        ((Button) dialog.findViewById(R.id.btn_positive)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
