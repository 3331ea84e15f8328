/*
 * Lets the user hear an audio file through voice-effect presets or custom sliders, and then export
 * the result as an MP3. onCreate builds a grid of presets from VoiceEffectPresets, creates a
 * SuperpoweredPlayer, loads the source named by the launching intent, and starts playback with the
 * first preset. Tapping a preset, or releasing a slider in the effects dialog, calls
 * player.setEffects. Slider values are stored as float preferences under the "sb..." keys. Saving
 * asks for a name, has the player render a WAV in SaveAudioTask, and then encodes that WAV with
 * convertWavToMp3, posting progress to a dialog through the shared handler.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appsupport.internal.ads.AdCallback;
import com.android.appsupport.internal.widget.ClickUtils;
import com.rendazo.voicechanger.audiorecorder.R;
import com.rendazo.voicechanger.audiorecorder.tabview.MyRecordListTabView;
import com.rendazo.voicechanger.audiorecorder.widget.CustomDialog;
import com.superpowered.mediaplayer.SuperpoweredPlayer;
import com.superpowered.mediaplayer.lame.AndroidLame;
import com.superpowered.mediaplayer.lame.LameBuilder;
import com.superpowered.mediaplayer.lame.WaveReader;
import com.superpowered.mediaplayer.listeners.OnMediaDurationsListener;
import com.superpowered.mediaplayer.listeners.OnMediaPlaybackListener;
import com.superpowered.mediaplayer.listeners.OnSaveFileListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AsyncTaskUtils;
import unnamed.BaseRecyclerAdapter;
import unnamed.EffectsAdapter;
import unnamed.Id3TagUtils;
import unnamed.PreferenceFloatUtils;
import unnamed.RecordingState;
import unnamed.StorageUtils;
import unnamed.VoiceEffectPresets;

/**
 * Acts as the listener for its own buttons, for the main seek bar and every dialog slider, for the
 * player's duration and playback callbacks, and for the recycler adapter.
 */
public class EffectsActivity extends SuperActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, OnMediaDurationsListener, OnMediaPlaybackListener, BaseRecyclerAdapter.OnItemClickListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.btn_save)
    ImageView btnSave;

    @BindView(R.id.btn_back)
    ImageView btnBack;

    @BindView(R.id.btn_play)
    ImageView btnPlay;

    @BindView(R.id.text2)
    TextView textViewDuration;

    @BindView(R.id.text)
    TextView textViewTime;

    @BindView(R.id.seek_bar)
    SeekBar seekBar;

    /**
     * Holds one RecordingState per preset, in preset order, so an adapter position is also an
     * index into the VoiceEffectPresets arrays.
     */
    private EffectsAdapter effectAdapter;

    private SuperpoweredPlayer player;
    /**
     * Set only from EXTRA_STREAM on an internal launch; onDestroy deletes this file when its path
     * contains the package name.
     */
    private String sourcePath;
    /**
     * Last values accepted by onDurationChanged; updateTimeRunnable passes them to
     * formatElapsedTime, which reads them as seconds.
     */
    private int totalDuration;
    private int currentPosition;

    /**
     * These belong to the progress dialog built by SaveAudioTask and stay null until the first
     * save starts.
     */
    private TextView progressLabel, progressCounter;
    private ProgressBar progressBar;

    /**
     * True while the latest seek bar change came from touch; it stops onDurationChanged from
     * moving the bar under the user's finger and gates onStopTrackingTouch.
     */
    private boolean userSeeking;
    /**
     * Throttles onDurationChanged so the bar and labels change at most once per 1000 ms.
     */
    private long lastUpdateTime = System.currentTimeMillis();

    /**
     * Adapter position of the current preset; onCreate sets it to 0, and showSaveDialog uses it to
     * index effectNames.
     */
    private int selectedIndex = -1;
    /**
     * effectsDialogShowing routes slider events to the dialog labels; useEffectPrefix makes the
     * save name start with "Effect"; openedExternally lets back skip the ad.
     */
    private boolean effectsDialogShowing, useEffectPrefix, openedExternally;

    /**
     * Created with the field initializers, so it posts to the thread that builds the activity;
     * player and encoder callbacks use it to reach the UI.
     */
    private Handler handler = new Handler();
    /**
     * Copies the cached duration and position into the two labels; any exception thrown while
     * setting the text is swallowed.
     */
    private Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                textViewDuration.setText(DateUtils.formatElapsedTime(totalDuration));
                textViewTime.setText(DateUtils.formatElapsedTime(currentPosition));
            } catch (Exception e) {
            }
        }
    };

    /**
     * Keyed by slider view id and filled by initEffectSeekBars, so onProgressChanged can find the
     * value label for a moving slider.
     */
    private SparseArray<TextView> valueLabels = new SparseArray<>();
    private SparseArray<SeekBar> valueSeekBars = new SparseArray<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effects);
        ButterKnife.bind(this);
        findViewById(R.id.floating_action_button).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        setViewSize(btnSave, 134, 134);
        setViewSize(btnBack, 134, 134);
        setViewSize(btnPlay, 151, 151);

        ClickUtils.setOnClickListener(btnSave, this);
        ClickUtils.setOnClickListener(btnBack, this);
        ClickUtils.setOnClickListener(btnPlay, this);

        // Falls back to the built-in names when the localized array has a different length, so
        // positions still match effectEnabled, effectIcons and effectParams.
        String[] list = getResources().getStringArray(R.array.string_effects);
        if (list == null || list.length != VoiceEffectPresets.effectNames.length) list = VoiceEffectPresets.effectNames;

        List<RecordingState> dataArray = new ArrayList<>();
        for (int i = 0; i < list.length; i++) {
            RecordingState item = new RecordingState();
            // The first preset starts marked, which matches the effectParams[0] applied after the
            // source loads.
            if (i == 0) {
                item.setVisible(true);
                item.setActive(true);
                selectedIndex = 0;
            }
            item.setSelected(VoiceEffectPresets.effectEnabled[i]);
            item.setTitle(list[i]);
            item.setIcon(VoiceEffectPresets.effectIcons[i]);
            item.setIndex(i);
            dataArray.add(item);
        }

        // Selecting a new position clears the old item's flags and resumes playback from the
        // current position; the active flag is then toggled either way. For example, with
        // selectedIndex 0, a tap on position 2 clears item 0, sets selectedIndex to 2, marks item
        // 2 and applies effectParams[2].
        effectAdapter = new EffectsAdapter(this, dataArray) {
            @Override
            protected void onItemViewClick(RecordingState item, int type, int position) {
                if (type == R.id.item_effect) {
                    if (selectedIndex != position) {
                        RecordingState prevItem = effectAdapter.getItem(selectedIndex);
                        if (prevItem != null) {
                            prevItem.setActive(false);
                            prevItem.setVisible(false);
                        }
                        selectedIndex = position;
                        item.setVisible(!item.isVisible());
                        player.seekTo(player.getPositionSeconds());
                        player.play();
                    }
                    item.setActive(!item.isActive());
                    effectAdapter.notifyDataSetChanged();
                    player.setEffects(VoiceEffectPresets.effectParams[position]);
                    btnPlay.setImageResource(R.drawable.btn_pause);
                }
            }
        };
        recyclerView.setAdapter(effectAdapter);

        // The listeners are attached before readIncomingIntent loads a source; the player must
        // exist first because loadAudioPath calls release and setPath on it.
        player = new SuperpoweredPlayer(this);
        player.addOnMediaPlaybackListener(this);
        player.addOnMediaDurationsListener(this);

        readIncomingIntent();

        // Runs after loadAudioPath, so the first preset replaces the slider settings that
        // applyEffectSettings has just applied.
        player.setEffects(VoiceEffectPresets.effectParams[0]);
        player.play();

        loadAd(R.id.ap_ad_container);
    }

    @Override
    public void onBackPressed() {
        // An external launch, or an ad that is not ready, leaves at once; otherwise the activity
        // finishes with RESULT_OK only after the ad closes.
        if (openedExternally || !isAdReady()) {
            super.onBackPressed();
        } else showAd(new AdCallback() {

            @Override
            public void onAdClosed() {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The listeners are removed before release so no callback reaches a destroyed activity.
        player.removeOnMediaPlaybackListener(this);
        player.removeOnMediaDurationsListener(this);
        player.release();
        // An external source never sets sourcePath, so only an internally passed file whose path
        // contains the package name is deleted.
        if (!TextUtils.isEmpty(sourcePath)) {
            try {
                if (sourcePath.contains(getPackageName())) {
                    new File(sourcePath).delete();
                }
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        int id = v.getId();
        switch (id) {
            case R.id.floating_action_button:
                showEffectsDialog();
                break;

            case R.id.btn_save:
                showSaveDialog();
                break;

            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.btn_play:
                // The icon is picked from the state before the toggle: a playing player gets the
                // play icon and is paused. The item's active flag is then set to the opposite of
                // isPlaying read right after the call.
                RecordingState item = effectAdapter.getItem(selectedIndex);
                if (item != null) {
                    boolean isPlaying = player.isPlaying();
                    btnPlay.setImageResource(isPlaying ? R.drawable.btn_play : R.drawable.btn_pause);
                    if (isPlaying) player.pause();
                    else player.play();
                    item.setActive(!player.isPlaying());
                }
                break;
        }
    }

    @Override
    public void onError(final int code, final String message) {
        // Posted to the handler so the toast is shown on the UI thread, whichever thread reports
        // the error.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(EffectsActivity.this, "(" + code + "): " + message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onDurationChanged(int total, int position) {
        long deltaTime = System.currentTimeMillis() - lastUpdateTime;
        // Updates are dropped while the user drags or if less than a second has passed.
        // lastUpdateTime moves only when an update is applied, so with callbacks every 200 ms
        // about one in five is shown.
        if (seekBar != null && !userSeeking && deltaTime >= 1000) {
            seekBar.setMax(total);
            seekBar.setProgress(position);
            lastUpdateTime = System.currentTimeMillis();
            this.totalDuration = total;
            this.currentPosition = position;
            if (textViewTime == null || textViewDuration == null) return;
            handler.post(updateTimeRunnable);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromTouch) {
        // Set for every seek bar, dialog sliders included, so onStopTrackingTouch acts only when
        // the last change was a touch.
        userSeeking = fromTouch;
        if (fromTouch && (seekBar.getId() == R.id.seek_bar)) {
            if (textViewTime != null)
                textViewTime.setText(DateUtils.formatElapsedTime(value));

        } else if (effectsDialogShowing) {
            TextView label = valueLabels.get(seekBar.getId());
            if (label != null) label.setText(String.valueOf(value));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A touch that never moved the thumb leaves userSeeking false, so nothing is seeked or
        // saved.
        if (!userSeeking) return;
        userSeeking = false;
        if (seekBar.getId() == R.id.seek_bar) {
            player.seekTo(seekBar.getProgress());
        } else if (effectsDialogShowing) {
            // The slider's tag is the preference key; it must be a String equal to one of the keys
            // read by applyEffectSettings for the new value to change playback.
            PreferenceFloatUtils.putFloatPref(this, (String) seekBar.getTag(), seekBar.getProgress());
            applyEffectSettings();
        }
    }

    @Override
    public void onItemClick(View v, int position) {

    }

    @Override
    public void onItemLongClick(View v, int position) {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onCompletion() {

    }

    private void readIncomingIntent() {
        try {
            Intent intent = getIntent();
            if (intent == null) return;
            String action = intent.getAction();
            String contentType = intent.getType();
            if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(contentType)
                    && (Intent.ACTION_SEND.equals(action) || Intent.ACTION_VIEW.equals(action))) {

                if (contentType.startsWith("audio/")) {
                    Uri audioUri = intent.getData();
                    // Shared content arrives in EXTRA_STREAM instead of in the data Uri.
                    if (audioUri == null) audioUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    openedExternally = true;
                    loadAudioPath(getPathFromUri(this, audioUri));
                }
            } else {
                // For an internal launch, EXTRA_TEMPLATE marks that a path must be present;
                // without the flag the path is stored but never loaded.
                boolean startForResult = intent.getBooleanExtra(Intent.EXTRA_TEMPLATE, false);
                sourcePath = intent.getStringExtra(Intent.EXTRA_STREAM);
                if (startForResult) {
                    if (TextUtils.isEmpty(sourcePath)) {
                        finish();
                    } else {
                        loadAudioPath(sourcePath);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * An empty path is ignored; otherwise the player is released before the new path is set, and
     * the stored slider settings are applied.
     */
    private void loadAudioPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            player.release();
            player.setPath(path);
            applyEffectSettings();
        }
    }

    /**
     * Returns null for a null Uri. If the query fails or gives no row, getString throws, the
     * exception is caught, and the Uri's own path is used.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String filePath = null;
        if (uri != null) {
            try {
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATA}, null, null, null);
                if (cursor != null) {
                    try {
                        cursor.moveToFirst();

                        filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    } finally {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(filePath)) {
                filePath = uri.getPath();
            }
        }
        return filePath;
    }

    private void showSaveDialog() {
        View view = getLayoutInflater().inflate(R.layout.layout_edittext, null, false);
        final EditText editText = view.findViewById(R.id.edit_text);
        // With useEffectPrefix set, the default name begins "Effect"; otherwise it begins with the
        // current preset's built-in name. A timestamp in "_yyyyMMdd_HHmmss" form is then appended.
        String name = useEffectPrefix ? "Effect" : VoiceEffectPresets.effectNames[selectedIndex];

        String strDate = new SimpleDateFormat("_yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        name += strDate;
        editText.setText(name);
        // The keyboard is shown after a 100 ms delay, once the dialog holding the field has been
        // shown.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyRecordListTabView.showKeyboard(EffectsActivity.this, editText);
            }
        }, 100);
        new CustomDialog.Builder(this)
                .setTitle(getString(R.string.label_save_file))
                .setIcon(R.drawable.ic_top_dialog)
                .setView(view)
                .setNegativeButton(getString(R.string.dialog_button_exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyRecordListTabView.hideKeyboard(EffectsActivity.this, editText);
                    }
                })
                .setPositiveButton(getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyRecordListTabView.hideKeyboard(EffectsActivity.this, editText);
                        saveWithName(editText.getText().toString().trim());
                    }
                })
                .setOnDismissListener(dialog -> resetEffectNamePrefix(dialog))
                .create().show();
    }

    private void resetEffectNamePrefix(DialogInterface dialogInterface) {
        useEffectPrefix = false;
    }

    /**
     * Runs the export in two stages: player.saveFile writes a WAV and reports through
     * saveListener, and its completion starts convertWavToMp3 with convertListener. A
     * WeakReference to the activity is held, and the constructor builds the progress dialog on the
     * caller's thread, storing its views in the activity's fields.
     */
    private static class SaveAudioTask extends AsyncTask<File, Void, Void> {

        private WeakReference<EffectsActivity> activityRef;
        private AlertDialog progressDialog;
        private File sourceFile;

        SaveAudioTask(EffectsActivity activity) {
            activityRef = new WeakReference<>(activity);
            View dialogView = activity.getLayoutInflater().inflate(R.layout.progress_dialog_layout, null, false);
            activity.progressBar = dialogView.findViewById(R.id.progressbar);
            activity.progressLabel = dialogView.findViewById(R.id.text);
            activity.progressCounter = dialogView.findViewById(R.id.text2);
            progressDialog = new AlertDialog.Builder(activity).setTitle(R.string.toast_processing_audio).setView(dialogView).setCancelable(false).create();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(File... files) {
            final EffectsActivity activity = activityRef.get();
            if (activity == null) return null;

            sourceFile = files[0];

            // Second stage: reports MP3 encoding progress and, on success, deletes the
            // intermediate WAV.
            final OnSaveFileListener convertListener = new OnSaveFileListener() {
                @Override
                public void onProgress(final int value) {
                    activity.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                activity.progressBar.setProgress(value);
                                activity.progressLabel.setText(value + "%");
                                activity.progressCounter.setText(value + "/100");
                            } catch (Exception e) {
                            }
                        }
                    });
                }

                @Override
                public void onError(String log) {
                    activity.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                progressDialog.dismiss();
                                Toast.makeText(activity, log, Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                            }
                        }
                    });
                }

                @Override
                public void onCompletion(final String output) {
                    activity.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(activity, output, Toast.LENGTH_LONG).show();
                                progressDialog.dismiss();
                                // The WAV is removed only after the MP3 is complete, so a failed
                                // conversion leaves it on disk.
                                new File(sourceFile.getPath()).delete();
                                activity.showAd(null);
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            };
            // First stage: reports rendering progress; its completion switches the dialog to the
            // saving title and starts encoding.
            OnSaveFileListener saveListener = new OnSaveFileListener() {

                @Override
                public void onProgress(final int value) {
                    activity.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                activity.progressBar.setProgress(value);
                                activity.progressLabel.setText(value + "%");
                                activity.progressCounter.setText(value + "/100");
                            } catch (Exception e) {
                            }
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    activity.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                progressDialog.dismiss();
                                // Only the exact message "No space left on device" is shown as is;
                                // any other error gets the generic save-failure text.
                                if (error != null && error.equals("No space left on device")) {
                                    Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.toast_save_file_error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }

                @Override
                public void onCompletion(final String output) {
                    activity.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                progressDialog.setTitle(R.string.toast_saving_file);
                                activity.progressBar.setProgress(0);
                                activity.progressLabel.setText("0%");
                                activity.progressCounter.setText("0/100");
                            } catch (Exception e) {
                            }
                        }
                    });
                    // Encoding runs right inside this callback on its thread, while the dialog
                    // reset is posted. Because saveWithName adds ".wav", a name like "voice.wav"
                    // becomes "voice.mp3" in the same folder.
                    String dstName = sourceFile.getName().replace(".wav", ".mp3");
                    File dstFile = new File(StorageUtils.getStorageDir(activity, "PlayVoiceChanger/MP3"), dstName);
                    convertWavToMp3(activity, sourceFile.getPath(), dstFile.getPath(), convertListener);
                }
            };
            activity.player.saveFile(sourceFile.getPath(), saveListener);
            return null;
        }
    }

    /**
     * An empty name only shows a toast. Otherwise ".wav" is appended when it is missing, so
     * "Robot_x" becomes "Robot_x.wav".
     */
    private void saveWithName(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (!name.endsWith(".wav")) name += ".wav";
            File targetFile = new File(StorageUtils.getStorageDir(this, "PlayVoiceChanger/MP3"), name);
            AsyncTaskUtils.executeTask(new SaveAudioTask(this), targetFile);
        } else {
            Toast.makeText(this, R.string.toast_type_file_name, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the ten-value effect array in a fixed order: volume, tempo, pitch, reverb, echo,
     * bass, mid, treble, flanger and whoosh. The defaults are 70, 50, 50, 0, 0, 50, 50, 50, 0 and
     * 0, and they must match initEffectSeekBars.
     */
    private void applyEffectSettings() {
        float[] params = new float[10];
        params[0] = PreferenceFloatUtils.getFloatPref(this, "sbVolume", 70f);
        params[1] = PreferenceFloatUtils.getFloatPref(this, "sbTempo", 50f);
        params[2] = PreferenceFloatUtils.getFloatPref(this, "sbPitch", 50f);
        params[3] = PreferenceFloatUtils.getFloatPref(this, "sbReverb", 0f);
        params[4] = PreferenceFloatUtils.getFloatPref(this, "sbEcho", 0f);

        params[5] = PreferenceFloatUtils.getFloatPref(this, "sbBass", 50f);
        params[6] = PreferenceFloatUtils.getFloatPref(this, "sbMid", 50f);
        params[7] = PreferenceFloatUtils.getFloatPref(this, "sbTreble", 50f);
        params[8] = PreferenceFloatUtils.getFloatPref(this, "sbFlanger", 0f);
        params[9] = PreferenceFloatUtils.getFloatPref(this, "sbWhoosh", 0f);
        player.setEffects(params);
    }

    private void showEffectsDialog() {
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_effects, null, false);
        initEffectSeekBars(view);
        // Exit, the positive button, only dismisses; Save, the negative button, opens the name
        // dialog with the "Effect" prefix.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setPositiveButton(R.string.dialog_button_exit, null)
                .setNegativeButton(R.string.dialog_button_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        useEffectPrefix = true;
                        showSaveDialog();
                    }
                })
                .setTitle(R.string.label_effects)
                .setView(view)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        effectsDialogShowing = false;
                    }
                }).create();

        // The buttons exist only once the dialog is shown, so the Save button is styled in the
        // show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                try {
                    Button button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    button.setTypeface(Typeface.DEFAULT_BOLD);
                    button.setTextColor(ContextCompat.getColor(EffectsActivity.this, R.color.colorPrimary));
                } catch (Exception e) {
                }
            }
        });
        dialog.show();
        // The flag is set only after show and cleared by the dismiss listener, so slider labels
        // react only while the dialog is on screen.
        effectsDialogShowing = true;

        // Opening the dialog replaces the current preset with the stored slider values and resumes
        // playback; an active selected preset is unmarked to match.
        applyEffectSettings();
        player.play();
        btnPlay.setImageResource(R.drawable.btn_pause);
        RecordingState item = effectAdapter.getItem(selectedIndex);
        if (item != null && item.isActive()) {
            item.setActive(!item.isActive());
            item.setVisible(!item.isVisible());
            effectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The id arrays and the progress array are parallel and follow the applyEffectSettings order.
     * Stored floats are truncated, so 70.6 shows as 70.
     */
    private void initEffectSeekBars(View v) {
        int[] svResId = new int[]{R.id.sbVolume,
                R.id.sbTempo,
                R.id.sbPitch,
                R.id.sbReverb,
                R.id.sbEcho,
                R.id.sbBass,
                R.id.sbMid,
                R.id.sbTreble,
                R.id.sbFlanger,
                R.id.sbWhoosh};
        int[] tvResId = new int[]{R.id.tsbVolume,
                R.id.tsbTempo,
                R.id.tsbPitch,
                R.id.tsbReverb,
                R.id.tsbEcho,
                R.id.tsbBass,
                R.id.tsbMid,
                R.id.tsbTreble,
                R.id.tsbFlanger,
                R.id.tsbWhoosh};

        int progresses[] = new int[10];

        progresses[0] = (int) PreferenceFloatUtils.getFloatPref(this, "sbVolume", 70f);
        progresses[1] = (int) PreferenceFloatUtils.getFloatPref(this, "sbTempo", 50f);
        progresses[2] = (int) PreferenceFloatUtils.getFloatPref(this, "sbPitch", 50f);
        progresses[3] = (int) PreferenceFloatUtils.getFloatPref(this, "sbReverb", 0f);
        progresses[4] = (int) PreferenceFloatUtils.getFloatPref(this, "sbEcho", 0f);

        progresses[5] = (int) PreferenceFloatUtils.getFloatPref(this, "sbBass", 50f);
        progresses[6] = (int) PreferenceFloatUtils.getFloatPref(this, "sbMid", 50f);
        progresses[7] = (int) PreferenceFloatUtils.getFloatPref(this, "sbTreble", 50f);
        progresses[8] = (int) PreferenceFloatUtils.getFloatPref(this, "sbFlanger", 0f);
        progresses[9] = (int) PreferenceFloatUtils.getFloatPref(this, "sbWhoosh", 0f);

        for (int i = 0; i < svResId.length; i++) {
            TextView textView = v.findViewById(tvResId[i]);
            SeekBar seekBar = v.findViewById(svResId[i]);
            textView.setText(String.valueOf(progresses[i]));
            // The progress is set before the listener is attached, so the initial values do not
            // fire onProgressChanged.
            seekBar.setProgress(progresses[i]);
            seekBar.setOnSeekBarChangeListener(this);

            // Each opening of the dialog replaces the entries for the same ids with the new views.
            valueLabels.put(svResId[i], textView);
            valueSeekBars.put(svResId[i], seekBar);
        }
    }

    /**
     * Encodes synchronously on the calling thread, reading the WAV header for its sample rate and
     * channels. It keeps the same rate at 128 kbps and quality 7, and writes ID3 tags with the
     * output file name as title, the current date as year and a comment built from the package
     * name.
     */
    public static void convertWavToMp3(Context context, String pathFrom, String pathTo, OnSaveFileListener listener) {
        File fileInput = new File(pathFrom);
        File fileOutput = new File(pathTo);
        WaveReader waveReader = new WaveReader(fileInput);
        BufferedOutputStream outputBuffer = null;
        AndroidLame androidLame = null;
        try {
            outputBuffer = new BufferedOutputStream(new FileOutputStream(fileOutput), 16384);
            waveReader.openWave();

            androidLame = new LameBuilder()
                    .setInSampleRate(waveReader.getSampleRate())
                    .setOutSampleRate(waveReader.getSampleRate())
                    .setOutChannels(waveReader.getChannels())
                    .setOutBitrate(128)
                    .setQuality(7)
                    .setId3tagTitle(fileOutput.getName())
                    .setId3tagYear(new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date()))
                    .setId3tagComment(Id3TagUtils.buildComment(context.getPackageName()))
                    .build();

            short[] buffer_l = new short[16384];
            short[] buffer_r = new short[16384];
            byte[] bytesOut = new byte[16384];
            // Two channels are read into separate buffers; any other count is read as mono, and
            // the one buffer is passed as both left and right.
            int channel = waveReader.getChannels(), read = 0, write;
            // Accumulates getBytesReadInStream after each chunk. If the reader reported 32768
            // after one chunk of a 131072-byte data section, progress would be 25.
            double sumRead = 0.0;

            while (true) {
                // a failing chunk is reported and ends the conversion
                try {
                    if (channel == 2) {
                        read = waveReader.read(buffer_l, buffer_r, 16384);
                        if (read <= 0) break;
                        sumRead += waveReader.getBytesReadInStream();
                        write = androidLame.encode(buffer_l, buffer_r, read, bytesOut);
                    } else {
                        read = waveReader.read(buffer_l, 16384);
                        if (read <= 0) break;
                        sumRead += waveReader.getBytesReadInStream();
                        write = androidLame.encode(buffer_l, buffer_l, read, bytesOut);
                    }

                    // A failed write is printed and fails the chunk.
                    try {
                        if (write > 0) {
                            outputBuffer.write(bytesOut, 0, write);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    }

                    // The int cast truncates, so 33.9 percent is reported as 33.
                    if (listener != null)
                        listener.onProgress((int) (sumRead / waveReader.getDataSize() * 100));
                } catch (Exception e) {
                    if (listener != null) listener.onError(e.getMessage());
                    return;
                }
            }

            // all samples read: write what the encoder still holds
            read = androidLame.flush(bytesOut);
            // Completion is reported only when the final flush yields bytes; a flush that yields
            // none is reported through onError with the conversion-error string.
            if (read > 0) {
                try {
                    outputBuffer.write(bytesOut, 0, read);
                    outputBuffer.flush();
                    if (listener != null) {
                        listener.onProgress(100);
                        listener.onCompletion(fileOutput.getAbsolutePath());
                    }
                } catch (Exception e) {
                    if (listener != null) listener.onError(e.getMessage());
                }
            } else {
                if (listener != null)
                    listener.onError(context.getString(R.string.toast_convert_to_mp3_error));
            }

        } catch (Exception e) {
            if (listener != null)
                listener.onError(e.getMessage());

        } finally {
            // Each resource is closed in its own guarded block, and this also runs after the early
            // return inside the loop.
            try {
                waveReader.closeWaveFile();
            } catch (Exception e) {
            }

            if (outputBuffer != null) {
                try {
                    outputBuffer.close();
                } catch (Exception e) {
                }
            }

            if (androidLame != null) {
                try {
                    androidLame.close();
                } catch (Exception e) {
                }
            }
        }

    }
}
