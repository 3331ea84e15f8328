// Stand-in for com.superpowered.mediaplayer.SuperpoweredPlayer, not the real library: only the
// members this app calls. It decodes the file to PCM (WAV through WaveReader, MP3 through the
// javazoom:jlayer decoder), keeps a playback clock that feeds the listeners, and writes the decoded
// audio to a WAV file. The effects engine (pitch, tempo, reverb, echo, EQ, flanger: native DSP) and
// the audio output are not rebuilt: setEffects only keeps the values and nothing is heard.
package com.superpowered.mediaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.superpowered.mediaplayer.lame.WaveReader;
import com.superpowered.mediaplayer.listeners.OnMediaDurationsListener;
import com.superpowered.mediaplayer.listeners.OnMediaPlaybackListener;
import com.superpowered.mediaplayer.listeners.OnSaveFileListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Loads one audio file at a time and plays it on a clock, reporting position and length.
 */
public class SuperpoweredPlayer {

    /** onError code: the file is neither WAV nor MP3. */
    private static final int ERROR_UNSUPPORTED_FORMAT = 1;
    /** onError code: the file could not be read or decoded. */
    private static final int ERROR_DECODE = 2;

    /** How often the listeners hear the position while playing. */
    private static final long TICK_MS = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMediaPlaybackListener> playbackListeners = new CopyOnWriteArrayList<>();
    private final List<OnMediaDurationsListener> durationsListeners = new CopyOnWriteArrayList<>();

    /** The ten effect values last set; kept only. */
    private volatile float[] effects = new float[10];

    /** The decoded file, null while nothing is loaded. */
    private volatile Audio audio;
    private volatile boolean playing;
    /** Position when paused; while playing, the position at playStartUptime. */
    private long positionMs;
    private long playStartUptime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    private final Runnable durationsReport = new Runnable() {
        @Override
        public void run() {
            reportDurations();
        }
    };

    public SuperpoweredPlayer(Context context) {
    }

    public void addOnMediaPlaybackListener(OnMediaPlaybackListener listener) {
        if (listener != null && !playbackListeners.contains(listener)) playbackListeners.add(listener);
    }

    public void removeOnMediaPlaybackListener(OnMediaPlaybackListener listener) {
        playbackListeners.remove(listener);
    }

    public void addOnMediaDurationsListener(OnMediaDurationsListener listener) {
        if (listener != null && !durationsListeners.contains(listener)) durationsListeners.add(listener);
    }

    public void removeOnMediaDurationsListener(OnMediaDurationsListener listener) {
        durationsListeners.remove(listener);
    }

    /**
     * Decodes the file at path, replacing what was loaded, then calls onPrepared; a file that is
     * not WAV or MP3, or fails to decode, is reported through onError instead.
     */
    public void setPath(String path) {
        stopClock();
        audio = null;
        positionMs = 0;
        Audio decoded;
        try {
            decoded = decode(new File(path));
        } catch (Exception e) {
            notifyError(ERROR_DECODE, e.getMessage() != null ? e.getMessage() : e.toString());
            return;
        }
        if (decoded == null) {
            notifyError(ERROR_UNSUPPORTED_FORMAT, "Unsupported audio format: " + path);
            return;
        }
        audio = decoded;
        for (OnMediaPlaybackListener listener : playbackListeners) {
            listener.onPrepared();
        }
        handler.post(durationsReport);
    }

    /** Starts the clock from the current position (from the start after the end was reached). */
    public void play() {
        Audio current = audio;
        if (current == null || playing) return;
        if (positionMs >= current.durationMs) positionMs = 0;
        playStartUptime = SystemClock.uptimeMillis();
        playing = true;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void pause() {
        if (!playing) return;
        positionMs = currentPositionMs();
        playing = false;
        handler.removeCallbacks(tick);
        handler.post(durationsReport);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Moves the clock to the given second, kept within the loaded audio. */
    public void seekTo(int seconds) {
        Audio current = audio;
        if (current == null) return;
        positionMs = Math.max(0, Math.min(seconds * 1000L, current.durationMs));
        playStartUptime = SystemClock.uptimeMillis();
        handler.post(durationsReport);
    }

    public int getPositionSeconds() {
        return (int) (currentPositionMs() / 1000);
    }

    /** Keeps the ten effect values; no sound is processed. */
    public void setEffects(float[] values) {
        if (values != null) effects = values.clone();
    }

    /**
     * Writes the loaded audio to path as a 16-bit PCM WAV file at its own rate and channel count,
     * reporting onProgress up to 100 and then onCompletion(path), or onError. Runs on the calling
     * thread.
     */
    public void saveFile(String path, OnSaveFileListener listener) {
        Audio current = audio;
        if (current == null) {
            if (listener != null) listener.onError("No audio loaded");
            return;
        }
        short[] samples = current.samples;
        int total = current.frames * current.channels;
        OutputStream out = null;
        int lastPercent = -1;
        try {
            out = new BufferedOutputStream(new FileOutputStream(path), 65536);
            out.write(WavHeader.build(current.sampleRate, current.channels, 2L * total));
            byte[] chunk = new byte[65536];
            for (int at = 0; at < total; ) {
                int count = Math.min(chunk.length / 2, total - at);
                for (int i = 0; i < count; i++) {
                    short sample = samples[at + i];
                    chunk[2 * i] = (byte) sample;
                    chunk[2 * i + 1] = (byte) (sample >> 8);
                }
                out.write(chunk, 0, 2 * count);
                at += count;
                int percent = (int) (at * 100L / total);
                if (percent != lastPercent && listener != null) {
                    listener.onProgress(percent);
                }
                lastPercent = percent;
            }
            out.close();
            out = null;
        } catch (IOException e) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (listener != null) listener.onError(e.getMessage() != null ? e.getMessage() : e.toString());
            return;
        }
        if (listener != null) {
            if (lastPercent != 100) listener.onProgress(100);
            listener.onCompletion(path);
        }
    }

    /** Stops the clock and frees the decoded audio; setPath may load another file afterwards. */
    public void release() {
        stopClock();
        audio = null;
        positionMs = 0;
    }

    private void stopClock() {
        playing = false;
        handler.removeCallbacks(tick);
        handler.removeCallbacks(durationsReport);
    }

    private long currentPositionMs() {
        Audio current = audio;
        if (current == null) return 0;
        long position = playing ? positionMs + (SystemClock.uptimeMillis() - playStartUptime) : positionMs;
        return Math.min(position, current.durationMs);
    }

    private void onTick() {
        Audio current = audio;
        if (!playing || current == null) return;
        if (currentPositionMs() >= current.durationMs) {
            playing = false;
            positionMs = current.durationMs;
            reportDurations();
            for (OnMediaPlaybackListener listener : playbackListeners) {
                listener.onCompletion();
            }
        } else {
            reportDurations();
            handler.postDelayed(tick, TICK_MS);
        }
    }

    private void reportDurations() {
        Audio current = audio;
        if (current == null) return;
        int total = (int) (current.durationMs / 1000);
        int position = getPositionSeconds();
        for (OnMediaDurationsListener listener : durationsListeners) {
            listener.onDurationChanged(total, position);
        }
    }

    private void notifyError(int code, String message) {
        for (OnMediaPlaybackListener listener : playbackListeners) {
            listener.onError(code, message);
        }
    }

    /** Decodes a WAV or MP3 file, told apart by its first bytes; null for any other format. */
    private static Audio decode(File file) throws IOException {
        byte[] head = new byte[12];
        int length = 0;
        InputStream in = new FileInputStream(file);
        try {
            int count;
            while (length < head.length && (count = in.read(head, length, head.length - length)) > 0) {
                length += count;
            }
        } finally {
            in.close();
        }
        if (length >= 12 && startsWith(head, 0, "RIFF") && startsWith(head, 8, "WAVE")) {
            return decodeWave(file);
        }
        // An ID3v2 tag, or an MPEG audio frame header (sync bits, layer not "reserved").
        boolean id3 = length >= 3 && startsWith(head, 0, "ID3");
        boolean frameSync = length >= 2 && (head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0 && (head[1] & 0x06) != 0;
        if (id3 || frameSync) {
            return decodeMp3(file);
        }
        return null;
    }

    private static Audio decodeWave(File file) throws IOException {
        WaveReader reader = new WaveReader(file);
        try {
            reader.openWave();
            // Anything but stereo is read as mono (its first channel).
            int channels = reader.getChannels() == 2 ? 2 : 1;
            int frames = (int) (reader.getDataSize() / (2 * reader.getChannels()));
            short[] samples = new short[frames * channels];
            short[] left = new short[16384];
            short[] right = new short[16384];
            int at = 0;
            int read;
            while ((read = channels == 2 ? reader.read(left, right, left.length) : reader.read(left, left.length)) > 0) {
                for (int i = 0; i < read && at < samples.length; i++) {
                    samples[at++] = left[i];
                    if (channels == 2) samples[at++] = right[i];
                }
            }
            return new Audio(samples, at / channels, reader.getSampleRate(), channels);
        } finally {
            reader.closeWaveFile();
        }
    }

    private static Audio decodeMp3(File file) throws IOException {
        Bitstream bitstream = new Bitstream(new BufferedInputStream(new FileInputStream(file), 16384));
        Decoder decoder = new Decoder();
        short[] samples = new short[1 << 16];
        int length = 0;
        int sampleRate = 0;
        int channels = 0;
        try {
            Header header;
            while ((header = bitstream.readFrame()) != null) {
                try {
                    SampleBuffer output = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                    if (sampleRate == 0) {
                        sampleRate = output.getSampleFrequency();
                        channels = output.getChannelCount();
                    }
                    int count = output.getBufferLength();
                    if (length + count > samples.length) {
                        short[] grown = new short[Math.max(2 * samples.length, length + count)];
                        System.arraycopy(samples, 0, grown, 0, length);
                        samples = grown;
                    }
                    System.arraycopy(output.getBuffer(), 0, samples, length, count);
                    length += count;
                } catch (DecoderException e) {
                    // A damaged frame is skipped.
                }
                bitstream.closeFrame();
            }
        } catch (BitstreamException e) {
            // A damaged tail ends the audio; a file without one good frame is an error.
            if (sampleRate == 0) throw new IOException("Not a readable MP3 file: " + file.getName(), e);
        } finally {
            try {
                bitstream.close();
            } catch (BitstreamException ignored) {
            }
        }
        if (sampleRate == 0) throw new IOException("No MP3 frames in " + file.getName());
        return new Audio(samples, length / channels, sampleRate, channels);
    }

    private static boolean startsWith(byte[] data, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            if (data[offset + i] != text.charAt(i)) return false;
        }
        return true;
    }

    /** Decoded 16-bit samples, interleaved when stereo. */
    private static final class Audio {
        final short[] samples;
        final int frames;
        final int sampleRate;
        final int channels;
        final long durationMs;

        Audio(short[] samples, int frames, int sampleRate, int channels) {
            this.samples = samples;
            this.frames = frames;
            this.sampleRate = sampleRate;
            this.channels = channels;
            this.durationMs = frames * 1000L / sampleRate;
        }
    }
}
