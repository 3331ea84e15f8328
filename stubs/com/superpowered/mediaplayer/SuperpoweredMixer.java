// Stand-in for com.superpowered.mediaplayer.SuperpoweredMixer, not the real library: only the
// members this app calls. It captures the microphone through android.media.AudioRecord on a worker
// thread and records it to a 16-bit PCM mono WAV file. The effects engine (volume, reverb, echo,
// EQ: native DSP) and the live audio output are not rebuilt: setEffects only keeps the values and
// nothing is heard.
package com.superpowered.mediaplayer;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.superpowered.mediaplayer.listeners.OnRecorderListener;
import com.superpowered.mediaplayer.util.AudioUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Live microphone input with recording. Listeners hear onOutputMixer from the capture thread for
 * each chunk, and onRecorderStopped once a recording is written.
 */
public class SuperpoweredMixer {

    private static final String TAG = "SuperpoweredMixer";

    private final List<OnRecorderListener> listeners = new CopyOnWriteArrayList<>();
    /** Guards the temp stream between the capture thread and the record calls. */
    private final Object recordLock = new Object();
    private final int sampleRate;
    private final int framesPerRead;

    /** The six effect values last set; kept only. */
    private volatile float[] effects = new float[6];

    private AudioRecord audioRecord;
    private Thread captureThread;
    private volatile boolean capturing;
    /** True between startMixer and stopMixer; without it a recording's capture ends with it. */
    private volatile boolean mixerOn;
    private volatile short[] latestSamples = new short[0];

    private OutputStream tempStream;
    private String tempPath;
    private volatile String targetPath;
    private volatile boolean recording;

    public SuperpoweredMixer(Context context) {
        int[] sampleInfo = AudioUtil.getSampleSize(context);
        sampleRate = sampleInfo[0];
        framesPerRead = sampleInfo[1];
    }

    public void addOnRecorderListener(OnRecorderListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    /** Starts the live microphone input. */
    public void startMixer() {
        mixerOn = true;
        startCapture();
    }

    /** Stops the live microphone input. */
    public void stopMixer() {
        mixerOn = false;
        stopCapture();
    }

    /**
     * Records the microphone (starting capture if needed) as raw PCM into tempPath; stopRecord
     * turns it into targetPath + ".wav".
     */
    public void startRecord(String tempPath, String targetPath) {
        synchronized (recordLock) {
            // An unfinished recording is dropped.
            closeTempStream();
            this.tempPath = tempPath;
            this.targetPath = targetPath;
            try {
                tempStream = new BufferedOutputStream(new FileOutputStream(tempPath), 65536);
                recording = true;
            } catch (IOException e) {
                Log.w(TAG, "Cannot record to " + tempPath, e);
            }
        }
        startCapture();
    }

    /**
     * Ends the recording: writes targetPath + ".wav" (header and the temp PCM), removes the temp
     * file, then calls onRecorderStopped.
     */
    public void stopRecord() {
        String temp;
        String target;
        synchronized (recordLock) {
            if (!recording) return;
            recording = false;
            closeTempStream();
            temp = tempPath;
            target = targetPath;
        }
        if (!mixerOn) stopCapture();
        File tempFile = new File(temp);
        writeWave(tempFile, new File(target + ".wav"));
        tempFile.delete();
        for (OnRecorderListener listener : listeners) {
            listener.onRecorderStopped();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /** The target path given to startRecord, without ".wav". */
    public String getTargetPath() {
        return targetPath;
    }

    /** The latest chunk of microphone samples. */
    public short[] getDataBuffers() {
        return latestSamples;
    }

    /** Keeps the six effect values; no sound is processed. */
    public void setEffects(float[] values) {
        if (values != null) effects = values.clone();
    }

    /** Stops everything: an unfinished recording is dropped, capture ends, the recorder is freed. */
    public void release() {
        synchronized (recordLock) {
            if (recording) {
                recording = false;
                closeTempStream();
                new File(tempPath).delete();
            }
        }
        mixerOn = false;
        stopCapture();
    }

    private synchronized void startCapture() {
        if (captureThread != null) return;
        int minBytes = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, 2 * Math.max(minBytes, 2 * framesPerRead));
        } catch (Exception e) {
            Log.w(TAG, "AudioRecord unavailable", e);
            return;
        }
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.w(TAG, "AudioRecord did not initialise");
            record.release();
            return;
        }
        try {
            record.startRecording();
        } catch (Exception e) {
            Log.w(TAG, "AudioRecord did not start", e);
            record.release();
            return;
        }
        audioRecord = record;
        capturing = true;
        captureThread = new Thread(new Runnable() {
            @Override
            public void run() {
                capture(record);
            }
        }, TAG);
        captureThread.start();
    }

    private synchronized void stopCapture() {
        Thread thread = captureThread;
        if (thread == null) return;
        capturing = false;
        captureThread = null;
        if (thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        try {
            audioRecord.stop();
        } catch (Exception ignored) {
        }
        audioRecord.release();
        audioRecord = null;
    }

    /** The capture loop: each chunk becomes the latest samples, goes to the recording, and is announced. */
    private void capture(AudioRecord record) {
        short[] buffer = new short[framesPerRead];
        byte[] bytes = new byte[2 * framesPerRead];
        long started = System.nanoTime();
        long frames = 0;
        try {
            while (capturing) {
                int count = record.read(buffer, 0, buffer.length);
                if (count <= 0) {
                    Thread.sleep(10);
                    continue;
                }
                latestSamples = Arrays.copyOf(buffer, count);
                synchronized (recordLock) {
                    if (recording && tempStream != null) {
                        for (int i = 0; i < count; i++) {
                            bytes[2 * i] = (byte) buffer[i];
                            bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
                        }
                        try {
                            tempStream.write(bytes, 0, 2 * count);
                        } catch (IOException e) {
                            Log.w(TAG, "Recording write failed", e);
                        }
                    }
                }
                boolean isRecording = recording;
                for (OnRecorderListener listener : listeners) {
                    listener.onOutputMixer(isRecording);
                }
                // AudioRecord.read waits for the audio to arrive; a source that answers at once
                // (a test host) is held to real time.
                frames += count;
                long aheadMs = frames * 1000L / sampleRate - (System.nanoTime() - started) / 1000000L;
                if (aheadMs > 0) Thread.sleep(aheadMs);
            }
        } catch (InterruptedException e) {
            // Capture ends.
        }
    }

    private void closeTempStream() {
        if (tempStream != null) {
            try {
                tempStream.close();
            } catch (IOException e) {
                Log.w(TAG, "Closing the recording failed", e);
            }
            tempStream = null;
        }
    }

    /** Writes a mono 16-bit WAV file: the header, then the raw PCM of the temp file. */
    private void writeWave(File pcmFile, File waveFile) {
        InputStream in = null;
        OutputStream out = null;
        try {
            long dataBytes = pcmFile.exists() ? pcmFile.length() / 2 * 2 : 0;
            out = new BufferedOutputStream(new FileOutputStream(waveFile), 65536);
            out.write(WavHeader.build(sampleRate, 1, dataBytes));
            if (dataBytes > 0) {
                in = new FileInputStream(pcmFile);
                byte[] chunk = new byte[65536];
                long left = dataBytes;
                int count;
                while (left > 0 && (count = in.read(chunk, 0, (int) Math.min(chunk.length, left))) > 0) {
                    out.write(chunk, 0, count);
                    left -= count;
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "Cannot write " + waveFile, e);
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
