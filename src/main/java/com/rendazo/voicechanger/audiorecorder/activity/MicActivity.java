/*
 * Runs the phone microphone live through a SuperpoweredMixer whose six effect sliders are saved in
 * preferences under "mic_" keys and re-applied after each user drag. Record start asks for a file
 * name and hands the mixer a temp path and a target path. When the mixer reports that recording
 * stopped, the handler runs convertRunnable, which looks for the target path plus ".wav" and
 * converts it to MP3 behind a progress dialog. Mixer callbacks and converter callbacks reach the
 * views only through the shared handler. Back, home and mic-off run ExitTask, which releases or
 * stops the mixer off the UI thread.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.appsupport.internal.ads.AdCallback;
import com.newventuresoftware.waveform.WaveformView;
import com.rendazo.voicechanger.audiorecorder.R;
import com.rendazo.voicechanger.audiorecorder.tabview.MyRecordListTabView;
import com.superpowered.mediaplayer.SuperpoweredMixer;
import com.superpowered.mediaplayer.listeners.OnRecorderListener;
import com.superpowered.mediaplayer.listeners.OnSaveFileListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.AdRequestBuilder;
import unnamed.StorageUtils;
import unnamed.TextFormatter;
import unnamed.AsyncTaskUtils;
import unnamed.PreferenceFloatUtils;

@Deprecated
public class MicActivity extends SuperActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, OnRecorderListener {
    /**
     * Created in onCreate with this activity as its recorder listener. ExitTask and onDestroy
     * release it, and the mic buttons stop and restart it.
     */
    private  SuperpoweredMixer mixer;
    /**
     * progressBar, progressText and progressSubText stay null until a ProcessAudioTask constructor
     * points them at the views of its freshly inflated dialog.
     */
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView progressSubText;
    private WaveformView waveformView;
    private TextView statusText;

    /**
     * Set by onProgressChanged to its fromUser flag, so onStopTrackingTouch saves a value only
     * after a change made by the user.
     */
    private boolean isTracking;

    private View recordStartButton;
    private View recordStopButton;
    private View micOnButton;
    private View micOffButton;

    /**
     * Stamped right after startRecord, and timerRunnable measures elapsed time from it.
     */
    private long recordStartTime;

    /**
     * Keyed by seek bar view id, so onProgressChanged can find the number label beside the bar
     * that moved.
     */
    private SparseArray<TextView> valueTextViews = new SparseArray<>();
    private SparseArray<SeekBar> seekBars = new SparseArray<>();


    /**
     * Built on the thread that creates the activity. Mixer and converter callbacks post through it
     * so that views are touched on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Posted by onRecorderStopped. If no WAV exists at the target path plus ".wav", only the timer
     * text is cleared. For example, a target of ".../MP3/song" is read as ".../MP3/song.wav" and
     * converted to "song.mp3" in the MP3 storage directory.
     */
    private Runnable convertRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (statusText != null) {
                    statusText.setText("");
                    statusText.setVisibility(View.INVISIBLE);
                }

                File wavFile = new File(mixer.getTargetPath().concat(".wav"));
                if (wavFile.exists()) {
                    File mp3Dir = StorageUtils.getStorageDir(MicActivity.this, "PlayVoiceChanger/MP3");
                    // replace swaps every ".wav" in the name, so "a.wav.wav" would become
                    // "a.mp3.mp3".
                    File mp3File = new File(mp3Dir, wavFile.getName().replace(".wav", ".mp3"));

                    ProcessAudioTask task = new ProcessAudioTask(MicActivity.this);
                    AsyncTaskUtils.executeTask(task, wavFile, mp3File);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Posted on each mixer output while recording. It shows whole elapsed seconds: 75,400 ms
     * divides down to 75 s, which formats as "01:15".
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            //update timer progress
            try {
                if (statusText != null) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(DateUtils.formatElapsedTime((System.currentTimeMillis() - recordStartTime) / 1000));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mic);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.activity_title_mic);
        }

        // The layout's tempo and pitch sections are hidden; this screen drives only the six effect
        // sliders.
        View tempoView = findViewById(R.id.child_tempo_view);
        tempoView.setVisibility(View.GONE);

        View pitchView = findViewById(R.id.child_pitch_view);
        pitchView.setVisibility(View.GONE);

        statusText = findViewById(R.id.text);

        waveformView = findViewById(R.id.waveform_view);

        recordStartButton = findViewById(R.id.floating_action_record_start);
        recordStopButton = findViewById(R.id.floating_action_record_stop);
        micOnButton = findViewById(R.id.floating_action_mic_on);
        micOffButton = findViewById(R.id.floating_action_mic_off);

        recordStartButton.setOnClickListener(this);
        recordStopButton.setOnClickListener(this);
        micOnButton.setOnClickListener(this);
        micOffButton.setOnClickListener(this);

        // Sliders are restored from preferences before the mixer exists; the saved values are
        // applied once it does.
        initSeekBars();

        // The listener is registered and the saved effects are applied before startMixer, so the
        // first output already carries the stored settings and reaches onOutputMixer.
        mixer = new SuperpoweredMixer(this);
        mixer.addOnRecorderListener(this);
        applySoundEffects();
        mixer.startMixer();

        loadBanner(R.id.ap_ad_container, new AdRequestBuilder().setEnabled(true));
    }

    @Override
    public void onBackPressed() {
        // Both branches end in ExitTask with release set to true, which finishes the activity
        // after the mixer is released. The exit ad only delays that path.
        if (hasExitAd()) {
            showExitAd(new AdCallback() {
                @Override
                public void onFinished() {
                    AsyncTaskUtils.executeTask(new ExitTask(MicActivity.this, true));
                }
            });
        } else {
            AsyncTaskUtils.executeTask(new ExitTask(MicActivity.this, true));
        }
    }

    @Override
    protected void onDestroy() {
        // Also when the screen closes without back; a second release does nothing.
        mixer.release();
        super.onDestroy();
    }

    /**
     * Converts a WAV to MP3 behind a non-cancelable progress dialog, which onCompletion and onError
     * dismiss.
     */
    private static class ProcessAudioTask extends AsyncTask<File, Integer, Void> {
        /**
         * The task holds the activity weakly so that a running conversion does not keep a closed
         * screen in memory.
         */
        private WeakReference<MicActivity> activityRef;
        private AlertDialog progressDialog;

        /**
         * Runs on the thread that creates the task, here inside convertRunnable on the handler.
         * The dialog is therefore shown before any background work, and the activity's progress
         * fields point at its views for the listener below.
         */
        ProcessAudioTask(MicActivity activity) {
            this.activityRef = new WeakReference<>(activity);

            View progressView = activity.getLayoutInflater().inflate(R.layout.progress_dialog_layout, null, false);
            activity.progressBar = progressView.findViewById(R.id.progressbar);
            activity.progressText = progressView.findViewById(R.id.text);
            activity.progressSubText = progressView.findViewById(R.id.text2);

            progressDialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.toast_processing_audio)
                    .setView(progressView)
                    .setCancelable(false)
                    .create();

            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(File... files) {
            MicActivity activity = activityRef.get();
            if (activity == null) {
                return null;
            }

            // Each callback posts its view work through the activity's handler, whatever thread
            // the converter calls from. A failure inside a posted block is swallowed.
            OnSaveFileListener listener = new OnSaveFileListener() {
                @Override
                public void onProgress(final int progress) {

                    activity.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                activity.progressBar.setProgress(progress);
                                // A progress of 42 shows "42%" on one line and "42/100" on the
                                // other.
                                activity.progressText.setText(progress + "%");
                                activity.progressSubText.setText(progress + "/100");
                            } catch (Exception e) {

                            }
                        }
                    });

                }

                @Override
                public void onError(final String msg) {
                    activity.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                                progressDialog.dismiss();
                            } catch (Exception e) {

                            }
                        }
                    });

                }

                @Override
                public void onCompletion(final String msg) {
                    activity.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                                progressDialog.dismiss();
                                // The source WAV is deleted only on completion. After onError it
                                // stays on disk.
                                new File(files[0].getPath()).delete();
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            };

            // The argument order comes from convertRunnable: files[0] is the WAV source and
            // files[1] is the MP3 target.
            EffectsActivity.convertWavToMp3(activity, files[0].getPath(), files[1].getPath(), listener);

            return null;
        }
    }

    /**
     * Shows a non-cancelable dialog while the mixer shuts down in the background. With
     * releaseMixer true it releases the mixer and finishes the activity. With false, as used by
     * mic-off, it only stops the mixer and the screen stays open.
     */
    private static class ExitTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<MicActivity> activityRef;
        private boolean releaseMixer;
        private AlertDialog exitDialog;

        ExitTask(MicActivity activity, boolean releaseMixer) {
            this.activityRef = new WeakReference<>(activity);
            this.releaseMixer = releaseMixer;

            View progressView = activity.getLayoutInflater().inflate(R.layout.progress_dialog_exit, null, false);

            exitDialog = new AlertDialog.Builder(activity)
                    .setCustomTitle(progressView)
                    .setCancelable(false)
                    .create();
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            MicActivity activity = activityRef.get();
            if (activity == null) {
                return null;
            }

            if (releaseMixer) {
                activity.mixer.release();
            } else {
                activity.mixer.stopMixer();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            MicActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // finish is repeated in the catch, so a failing dismiss still closes the screen when
            // releasing.
            try {
                if (exitDialog.isShowing()) {
                    exitDialog.dismiss();
                }
                if (releaseMixer)
                    activity.finish();
            } catch (Exception ex) {
                if (releaseMixer)
                    activity.finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mic, menu);

        // An item with its own action view takes its clicks directly, so the tips dialog is wired
        // here as well as in onOptionsItemSelected.
        View tipsView = menu.findItem(R.id.action_tips).getActionView();
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipsDialog();
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                // Up navigation reuses onBackPressed, so it goes through the same ad and
                // mixer-release path.
                onBackPressed();
                break;
            }
            case R.id.action_record_list: {
                Intent intent = new Intent(this, MyRecordListActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.action_tips: {
                showTipsDialog();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(final View view) {
        if (view == null) {
            return;
        }

        // A button's action is deferred until the ad helper calls back, and the view id is
        // captured for that later call.
        AdCallback callback = new AdCallback() {
            @Override
            public void onFinished() {
                handleButtonClick(view.getId());
            }
        };

        runAfterAd(callback, adThreshold(100, 5));
    }

    /**
     * The button pairs swap visibility so only one of start/stop and one of mic on/off is shown.
     * Either mic button first ends a running recording and resets the record buttons.
     */
    private void handleButtonClick(int viewID) {
        switch (viewID) {
            case R.id.floating_action_mic_off: {
                micOnButton.setVisibility(View.VISIBLE);
                micOffButton.setVisibility(View.GONE);

                if (mixer.isRecording()) {
                    recordStartButton.setVisibility(View.VISIBLE);
                    recordStopButton.setVisibility(View.GONE);
                    mixer.stopRecord();
                }

                // Mic-off stops the mixer without finishing, because releaseMixer is false.
                ExitTask task = new ExitTask(this, false);
                AsyncTaskUtils.executeTask(task);
                break;
            }

            case R.id.floating_action_mic_on: {
                micOnButton.setVisibility(View.GONE);
                micOffButton.setVisibility(View.VISIBLE);

                if (mixer.isRecording()) {
                    recordStartButton.setVisibility(View.VISIBLE);
                    recordStopButton.setVisibility(View.GONE);
                    mixer.stopRecord();
                }
                // Mic-on restarts the same mixer instance that mic-off stopped.
                mixer.startMixer();
                break;
            }

            case R.id.floating_action_record_start: {
                // Only the name dialog opens here. The record buttons swap only after a non-empty
                // name is confirmed.
                showRecordDialog();
                break;
            }

            case R.id.floating_action_record_stop: {
                recordStartButton.setVisibility(View.VISIBLE);
                recordStopButton.setVisibility(View.GONE);
                mixer.stopRecord();
                break;
            }
        }
    }

    @Override
    public void onOutputMixer(boolean isRecording) {
        // The waveform is refreshed on every mixer callback, but the timer advances only while
        // a recording runs.
        if (waveformView != null)
            waveformView.setSamples(mixer.getDataBuffers());

        if (isRecording) {
            handler.post(timerRunnable);
        }
    }

    @Override
    public void onRecordingOutVolume(int volume) {
    }

    @Override
    public void onRecorderStopped() {
        // Conversion runs through the handler rather than on the mixer's callback thread.
        handler.post(convertRunnable);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A programmatic setProgress after a drag resets this flag to false, and the following
        // stop-tracking call then saves nothing.
        isTracking = fromUser;
        TextView valueTextView = valueTextViews.get(seekBar.getId());
        if (valueTextView != null) {
            valueTextView.setText(String.valueOf(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!isTracking) {
            // Touch event may triggered by the external system. Ignore it.
            return;
        }

        isTracking = false;

        // The key is built from the bar's tag. For the value to be read back, the tag must match a
        // name in applySoundEffects: tag sbEcho gives "mic_sbEcho".
        String prefKey = "mic_" + seekBar.getTag();
        PreferenceFloatUtils.putFloatPref(this, prefKey, seekBar.getProgress());

        // All six saved values are re-read and sent, not just the one that changed.
        applySoundEffects();
    }

    /**
     * Index order is volume, reverb, echo, bass, mid, treble, with defaults 70, 0, 10, 50, 50 and
     * 50 when nothing is saved. It must stay in step with the keys and defaults in initSeekBars.
     */
    private void applySoundEffects() {
        float[] effects = new float[6];
        effects[0] = PreferenceFloatUtils.getFloatPref(this, "mic_sbVolume", 70);    //volume
        effects[1] = PreferenceFloatUtils.getFloatPref(this, "mic_sbReverb", 0);    //reverb
        effects[2] = PreferenceFloatUtils.getFloatPref(this, "mic_sbEcho", 10);        //echo
        effects[3] = PreferenceFloatUtils.getFloatPref(this, "mic_sbBass", 50);        //bass
        effects[4] = PreferenceFloatUtils.getFloatPref(this, "mic_sbMid", 50);        //mid
        effects[5] = PreferenceFloatUtils.getFloatPref(this, "mic_sbTreble", 50);    //treble
        mixer.setEffects(effects);
    }

    private void initSeekBars() {
        // The three arrays are parallel, so index i pairs a seek bar, its label and its saved
        // value. The loop walks seekBarRes, so the other arrays must be at least as long.
        int[] seekBarRes = new int[]{
                R.id.sbVolume,
                R.id.sbReverb,
                R.id.sbEcho,
                R.id.sbBass,
                R.id.sbMid,
                R.id.sbTreble
        };

        int[] valueTextViewRes = new int[]{
                R.id.tsbVolume,
                R.id.tsbReverb,
                R.id.tsbEcho,
                R.id.tsbBass,
                R.id.tsbMid,
                R.id.tsbTreble
        };

        // Saved floats are cut to int. Values written from seek bar progress are whole numbers, so
        // nothing is lost in practice.
        int[] values = new int[]{
                (int) PreferenceFloatUtils.getFloatPref(this, "mic_sbVolume", 70),            //volume
                (int) PreferenceFloatUtils.getFloatPref(this, "mic_sbReverb", 0),                //reverb
                (int) PreferenceFloatUtils.getFloatPref(this, "mic_sbEcho", 10),                //echo
                (int) PreferenceFloatUtils.getFloatPref(this, "mic_sbBass", 50),                //bass
                (int) PreferenceFloatUtils.getFloatPref(this, "mic_sbMid", 50),                //mid
                (int) PreferenceFloatUtils.getFloatPref(this, "mic_sbTreble", 50),            //treble
        };

        for (int i = 0; i < seekBarRes.length; i++) {
            TextView valueView = findViewById(valueTextViewRes[i]);
            SeekBar seekBar = findViewById(seekBarRes[i]);

            valueView.setText(String.valueOf(values[i]));
            // The change listener is attached after setProgress, so restoring a value neither
            // calls onProgressChanged nor changes isTracking.
            seekBar.setProgress(values[i]);

            seekBar.setOnSeekBarChangeListener(this);

            valueTextViews.put(seekBarRes[i], valueView);
            seekBars.put(seekBarRes[i], seekBar);
        }
    }

    private void showTipsDialog() {
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.dialog_button_ok, null)
                .setTitle(R.string.text_menu_action_tips)
                .setMessage(TextFormatter.format(getString(R.string.dialog_message_low_lacenty)))
                .show();
    }

    private void showRecordDialog() {
        View view = getLayoutInflater().inflate(R.layout.layout_edittext, null, false);
        final EditText editText = view.findViewById(R.id.edit_text);
        // The name is prefilled with the current time in yyyyMMdd_HHmmss form.
        editText.setText(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()));
        // The keyboard opens 100 ms later, after the dialog built below has been shown.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyRecordListTabView.showKeyboard(MicActivity.this, editText);
            }
        }, 100);
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyRecordListTabView.hideKeyboard(MicActivity.this, editText);

                        // Surrounding spaces are trimmed, so a blank name only shows a toast. The
                        // dialog still closes and no recording starts.
                        String fileName = editText.getText().toString().trim();
                        if (!TextUtils.isEmpty(fileName)) {
                            recordStartButton.setVisibility(View.GONE);
                            recordStopButton.setVisibility(View.VISIBLE);

                            File tempDir = StorageUtils.getTempDir(MicActivity.this, "");
                            File mp3Dir = StorageUtils.getStorageDir(MicActivity.this, "PlayVoiceChanger/MP3");
                            // Every recording reuses the same temp file name, "temp2". The target
                            // is the chosen name, without an extension, inside the MP3 directory.
                            String tempFile = new File(tempDir, "temp2").getAbsolutePath();
                            String mp3File = new File(mp3Dir, fileName).getAbsolutePath();
                            mixer.startRecord(tempFile, mp3File);
                            recordStartTime = System.currentTimeMillis();
                        } else {
                            Toast.makeText(MicActivity.this, R.string.toast_type_file_name, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_button_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyRecordListTabView.hideKeyboard(MicActivity.this, editText);
                    }
                })
                .setTitle(R.string.label_save_file)
                .setView(view)
                .show();
    }
}
