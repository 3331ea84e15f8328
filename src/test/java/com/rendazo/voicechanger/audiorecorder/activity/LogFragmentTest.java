package com.rendazo.voicechanger.audiorecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.rendazo.voicechanger.audiorecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The log list: each added line becomes the last row and is scrolled into view. */
@RunWith(RobolectricTestRunner.class)
public class LogFragmentTest {

    @Test
    public void addLogAppendsRowAndScrollsToIt() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LogFragment fragment = new LogFragment();
        // commitNow attaches the fragment synchronously, so its view exists before addLog is
        // called.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        for (int i = 0; i < 30; i++) {
            fragment.addLog("line " + i);
            // Idling after each line runs the adapter update and the scroll the fragment posts.
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView list = fragment.getView().findViewById(R.id.logrecyclerview);
        assertEquals(30, list.getAdapter().getItemCount());
        // 30 rows are more than fit on screen, so a last visible position of 29 shows the list
        // scrolled to the end.
        assertEquals(29, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
        TextView last = list.findViewHolderForAdapterPosition(29).itemView.findViewById(R.id.text);
        assertEquals("line 29", last.getText().toString());
    }
}
