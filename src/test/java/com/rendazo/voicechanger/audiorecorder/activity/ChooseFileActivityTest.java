/*
 * Robolectric tests of the file chooser on the emulated external storage root. setUp builds a tree
 * that mixes audio files, a hidden file and folder, and a text file. The tests read row titles and
 * click rows through the RecyclerView's holders. After each folder change they wait on the
 * subtitle, which shows the listed folder's path.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.rendazo.voicechanger.audiorecorder.R;
import com.rendazo.voicechanger.audiorecorder.TestAudio;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The file chooser over the storage root: listing, folders, going up and picking audio. */
@RunWith(RobolectricTestRunner.class)
public class ChooseFileActivityTest {

    private File root;
    private File folder;
    private ChooseFileActivity activity;

    @Before
    public void setUp() throws Exception {
        root = Environment.getExternalStorageDirectory();
        folder = new File(root, "B_dir");
        // These are short 8 kHz mono WAVs. song.aac below is an empty file, so the listing goes by
        // name and not by content.
        TestAudio.writeSineWav(new File(folder, "inner.wav"), 8000, 1, 0.1);
        new File(folder, "song.aac").createNewFile();
        TestAudio.writeSineWav(new File(root, "a.wav"), 8000, 1, 0.1);
        TestAudio.writeSineWav(new File(root, "c.MP3"), 8000, 1, 0.1);
        // The dot-prefixed file and folder and notes.txt are not expected in any listing.
        TestAudio.writeSineWav(new File(root, ".hidden.wav"), 8000, 1, 0.1);
        new File(root, ".hiddenDir").mkdirs();
        new File(root, "notes.txt").createNewFile();
        activity = Robolectric.buildActivity(ChooseFileActivity.class).setup().get();
        // Waits until the list view can be found before any test reads it.
        TestAudio.waitUntil(() -> list() != null, 5000);
    }

    @Test
    public void listsRootOpensFolderAndSendsPickedAudioToEffects() throws Exception {
        // The order is by name, ignoring case: plain String order would put B_dir first, since 'B'
        // is 66 and 'a' is 97. c.MP3 shows that the extension match ignores case too.
        assertEquals(Arrays.asList("a.wav", "B_dir", "c.MP3"), rows());
        assertEquals(root.getAbsolutePath(), subtitle());

        // At the root, row 1 is B_dir, so this opens the folder.
        click(1);
        TestAudio.waitUntil(() -> subtitle().equals(folder.getAbsolutePath()), 5000);
        assertEquals(Arrays.asList("..", "inner.wav", "song.aac"), rows());

        // Inside a folder, row 0 is the ".." up row, so row 1 is inner.wav.
        click(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EffectsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(new File(folder, "inner.wav").getPath(), next.getStringExtra(Intent.EXTRA_STREAM));
        assertTrue(next.getBooleanExtra(Intent.EXTRA_TEMPLATE, false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upRowAndBackGoUpBeforeBackLeaves() throws Exception {
        click(1);
        TestAudio.waitUntil(() -> subtitle().equals(folder.getAbsolutePath()), 5000);
        // The up row returns to the root with the same listing as before.
        click(0);
        TestAudio.waitUntil(() -> subtitle().equals(root.getAbsolutePath()), 5000);
        assertEquals(Arrays.asList("a.wav", "B_dir", "c.MP3"), rows());

        click(1);
        TestAudio.waitUntil(() -> subtitle().equals(folder.getAbsolutePath()), 5000);
        // Inside a folder, system back goes up and keeps the activity; only at the root does it
        // finish.
        activity.onBackPressed();
        TestAudio.waitUntil(() -> subtitle().equals(root.getAbsolutePath()), 5000);
        assertEquals(Arrays.asList("a.wav", "B_dir", "c.MP3"), rows());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backButtonLeavesFromAFolder() throws Exception {
        click(1);
        TestAudio.waitUntil(() -> subtitle().equals(folder.getAbsolutePath()), 5000);
        // Unlike system back, the back button finishes straight from inside a folder.
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycler_view);
    }

    private String subtitle() {
        return ((TextView) activity.findViewById(R.id.tv_sub_title)).getText().toString();
    }

    /** The titles the rows show, once laid out. */
    private List<String> rows() {
        // Idling runs pending layout so each row's holder exists. findViewHolderForAdapterPosition
        // returns null for rows not laid out, so every row must fit on screen.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            TextView title = list().findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    private void click(int position) {
        // The same idle makes sure the holder at that position exists before its click.
        shadowOf(Looper.getMainLooper()).idle();
        list().findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
