/*
 * Records audio through a SuperpoweredMixer into two temp files, starting as soon as the screen
 * opens, and shows a live waveform and the elapsed time. Stop sets stopPressed and stops the
 * recorder. The recorder's stopped callback then releases it on a background task behind a
 * progress dialog and opens EffectsActivity with the recorded WAV file. Back clears stopPressed,
 * waits for an ad, releases the recorder the same way and then just closes. After the release,
 * stopPressed decides whether the effects screen opens.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.appsupport.internal.ads.AdCallback;
import com.newventuresoftware.waveform.WaveformView;
import com.rendazo.voicechanger.audiorecorder.R;
import com.superpowered.mediaplayer.SuperpoweredMixer;
import com.superpowered.mediaplayer.listeners.OnRecorderListener;

import java.io.File;
import java.lang.ref.WeakReference;

import unnamed.AsyncTaskUtils;
import unnamed.StorageUtils;

/**
 * Records audio and opens the effects screen with the recorded file.
 */
@Deprecated
public class VoiceRecorderActivity extends SuperActivity
        implements View.OnClickListener, OnRecorderListener {

    private WaveformView waveformView;

    private TextView timerText;

    private View recordStartButton;
    private View recordStopButton;

    /**
     * Created in onCreate and released either by ReleaseRecorderTask or in onDestroy.
     */
    private SuperpoweredMixer recorder;
    /**
     * Wall-clock time of the latest recording start, read by the timer text.
     */
    private long startTime;

    /**
     * True only after the stop button is pressed; read after the release to choose between opening
     * the effects screen and finishing.
     */
    private boolean stopPressed;

    /**
     * Created while the activity is constructed, so posted runnables run on that thread's looper
     * and can touch views.
     */
    private Handler handler = new Handler();
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            // When the recorder reports a stop that did not come from the stop button, the effects
            // screen opens without a release first.
            if (stopPressed) {
                AsyncTaskUtils.executeTask(new ReleaseRecorderTask(VoiceRecorderActivity.this));
            } else {
                openEffectsScreen();
            }
        }
    };
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (timerText != null) {
                    // Shows whole seconds since startTime; 75 seconds appears as 01:15.
                    timerText.setText(DateUtils.formatElapsedTime((System.currentTimeMillis() - startTime) / 1000));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.activity_title_recorder);
        }

        timerText = findViewById(R.id.text);
        waveformView = findViewById(R.id.waveform_view);
        recordStartButton = findViewById(R.id.floating_action_record_start);
        recordStopButton = findViewById(R.id.floating_action_record_stop);
        recordStartButton.setOnClickListener(this);
        recordStopButton.setOnClickListener(this);

        recorder = new SuperpoweredMixer(this);
        recorder.addOnRecorderListener(this);
        startTime = System.currentTimeMillis();
        File tempDir = StorageUtils.getTempDir(this, "");
        String tempFile1 = new File(tempDir, "temp1").getAbsolutePath();
        String tempFile2 = new File(tempDir, "temp2").getAbsolutePath();
        // Recording starts as soon as the screen is created, before any button is pressed.
        recorder.startRecord(tempFile1, tempFile2);
        recorder.setEffects(new float[]{70f, 0f, 0f, 50f, 50f, 50f});
        stopPressed = false;

        loadNativeAd(R.id.ap_ad_container);
    }

    @Override
    protected void onDestroy() {
        // Also released here for a screen closed without stop or back; a second release does
        // nothing. Callbacks still queued for this screen are dropped.
        recorder.release();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Clearing the flag makes the release task finish the screen instead of opening the
        // effects screen.
        stopPressed = false;
        // runAfterAd comes from the base class; the release starts only once its callback runs.
        runAfterAd(new AdCallback() {
            @Override
            public void onAdFinished() {
                AsyncTaskUtils.executeTask(new ReleaseRecorderTask(VoiceRecorderActivity.this));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.floating_action_record_start:
                v.setVisibility(View.GONE);
                recordStopButton.setVisibility(View.VISIBLE);

                // Restarting reuses the same two temp paths and resets the origin of the timer.
                startTime = System.currentTimeMillis();
                File tempDir = StorageUtils.getTempDir(this, "");
                String tempFile1 = new File(tempDir, "temp1").getAbsolutePath();
                String tempFile2 = new File(tempDir, "temp2").getAbsolutePath();
                recorder.startRecord(tempFile1, tempFile2);
                stopPressed = false;
                break;

            case R.id.floating_action_record_stop:
                v.setVisibility(View.GONE);
                recordStartButton.setVisibility(View.VISIBLE);
                stopPressed = true;
                // stopPressed is set before stopRecord, so it is already true when the stopped
                // callback arrives.
                recorder.stopRecord();
                break;
        }
    }

    @Override
    public void onRecordingOutVolume(int currentOutVolume) {
    }

    @Override
    public void onOutputMixer(boolean isRecording) {
        if (waveformView != null) {
            // The waveform gets the recorder's current buffers on every output callback, and the
            // timer text is then refreshed on the handler's thread.
            waveformView.setSamples(recorder.getDataBuffers());
        }
        handler.post(timerRunnable);
    }

    @Override
    public void onRecorderStopped() {
        // Runs finishRunnable on the handler's thread rather than inside the recorder callback.
        handler.post(finishRunnable);
    }

    private void openEffectsScreen() {
        // The recorder's target path gets a .wav suffix; if that file is missing, a toast appears
        // and the screen stays open.
        String rawPath = recorder.getTargetPath() + ".wav";
        if (new File(rawPath).exists()) {
            Intent intent = new Intent(this, EffectsActivity.class);
            // EXTRA_STREAM carries the file path as a plain string, and EXTRA_TEMPLATE is set to
            // true for EffectsActivity to read.
            intent.putExtra(Intent.EXTRA_TEMPLATE, true);
            intent.putExtra(Intent.EXTRA_STREAM, rawPath);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, "Error, please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Releases the recorder off the main thread while a non-cancelable progress dialog covers the
     * screen, then either opens the effects screen or finishes, depending on stopPressed. It holds
     * the activity weakly, so a queued task does not keep a destroyed screen alive.
     */
    private static class ReleaseRecorderTask extends AsyncTask<Void, Void, Void> {
        private AlertDialog progressDialog;
        private WeakReference<VoiceRecorderActivity> activityRef;

        ReleaseRecorderTask(VoiceRecorderActivity activity) {
            this.activityRef = new WeakReference<>(activity);
            // The dialog is built and shown in the constructor, so the task must be created on the
            // main thread.
            View view = activity.getLayoutInflater().inflate(R.layout.progress_dialog_exit, null, false);
            progressDialog = new AlertDialog.Builder(activity)
                    .setCustomTitle(view)
                    .setCancelable(false)
                    .create();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            final VoiceRecorderActivity activity = activityRef.get();
            if (activity == null) {
                return null;
            }
            activity.recorder.release();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            final VoiceRecorderActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            try {
                // Any exception from dismissing the dialog is ignored, so the navigation below
                // still runs.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ignored) {
            }

            if (activity.stopPressed) {
                activity.openEffectsScreen();
            } else {
                activity.finish();
            }
        }
    }
}
