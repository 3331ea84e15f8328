/*
 * Puts one short sine WAV in each of the WAV and MP3 subfolders, opens the two-tab list and checks
 * the tab labels and the single row on each page. Rows are read through firstRow. It waits for the
 * pager to reach the page and for that page's RecyclerView to exist. It then drains the main
 * looper so the rows bind, and reads the first row's title.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.rendazo.voicechanger.audiorecorder.R;
import com.rendazo.voicechanger.audiorecorder.TestAudio;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The two-tab list: a WAV tab and an MP3 tab, each listing its folder. */
@RunWith(RobolectricTestRunner.class)
public class MyRecordList2ActivityTest {

    @Test
    public void tabsListTheWavAndMp3Folders() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "PlayVoiceChanger");
        TestAudio.writeSineWav(new File(root, "WAV/take.wav"), 8000, 1, 0.1);
        // The file under MP3 holds WAV data under an .mp3 name. Only its name is asserted, so no
        // MP3 encoding is needed.
        TestAudio.writeSineWav(new File(root, "MP3/song.mp3"), 8000, 1, 0.1);
        MyRecordList2Activity activity = Robolectric.buildActivity(MyRecordList2Activity.class).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("WAV", tabs.getTabAt(0).getText().toString());
        assertEquals("MP3", tabs.getTabAt(1).getText().toString());

        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals("take.wav", firstRow(pager, 0));
        // Selecting the second tab is expected to move the pager to page 1. firstRow waits until
        // getCurrentItem reports it.
        tabs.getTabAt(1).select();
        assertEquals("song.mp3", firstRow(pager, 1));
    }

    /** The title of the first row on the given page, once its list has loaded. */
    private static String firstRow(ViewPager pager, int page) throws Exception {
        // Polls for up to 5000 ms, since the page and its list may appear after the tab change
        // rather than at once.
        TestAudio.waitUntil(() -> pager.getCurrentItem() == page && list(pager, page) != null, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = list(pager, page);
        assertEquals(1, list.getAdapter().getItemCount());
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text)).getText().toString();
    }

    private static RecyclerView list(ViewPager pager, int page) {
        // Takes the pager's child at the page's index as that page's view. The result stays null
        // until that page holds a recycler_view, which the wait above relies on.
        return pager.getChildAt(page).findViewById(R.id.recycler_view);
    }
}
