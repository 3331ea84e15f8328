package com.rendazo.voicechanger.audiorecorder;

import android.media.AudioRecord;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * A microphone that hears a 440 Hz sine, and the tone read back from what the app recorded.
 */
public final class TestMic {

    /** Every AudioRecord the app has read from since {@link #useSine()}, oldest first. */
    public static final List<AudioRecord> records = new CopyOnWriteArrayList<>();
    /** Samples each record has handed out, so the sine goes on across reads. */
    private static final Map<AudioRecord, Long> positions = new ConcurrentHashMap<>();

    /** Makes each AudioRecord hear a 440 Hz sine at its sample rate. */
    public static void useSine() {
        records.clear();
        positions.clear();
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                if (!records.contains(record)) {
                    records.add(record);
                }
                long at = positions.merge(record, (long) size, Long::sum) - size;
                for (int i = 0; i < size; i++) {
                    buffer[offset + i] = (short) (12000 * Math.sin(2 * Math.PI * 440 * (at + i) / record.getSampleRate()));
                }
                return size;
            }
        });
    }

    /**
     * Frequency of the samples from their rising crossings of a band around zero (so that the
     * near-silence at the edges of a coded stream counts for nothing).
     */
    public static double toneHz(short[] samples, int rate) {
        int crossings = 0;
        int first = -1;
        int last = 0;
        boolean low = false;
        for (int i = 0; i < samples.length; i++) {
            if (samples[i] < -2000) {
                low = true;
            } else if (samples[i] > 2000 && low) {
                low = false;
                if (first < 0) {
                    first = i;
                } else {
                    crossings++;
                    last = i;
                }
            }
        }
        return crossings == 0 ? 0 : crossings * (double) rate / (last - first);
    }

    /** Decodes up to 100 MP3 frames (the left channel) and returns their tone. */
    public static double mp3ToneHz(File mp3) throws Exception {
        short[] left = new short[0];
        int rate = 0;
        try (InputStream in = new BufferedInputStream(new FileInputStream(mp3))) {
            Bitstream stream = new Bitstream(in);
            Decoder decoder = new Decoder();
            Header header;
            for (int f = 0; f < 100 && (header = stream.readFrame()) != null; f++) {
                SampleBuffer out = (SampleBuffer) decoder.decodeFrame(header, stream);
                int channels = out.getChannelCount();
                int count = out.getBufferLength() / channels;
                int at = left.length;
                left = Arrays.copyOf(left, at + count);
                for (int i = 0; i < count; i++) {
                    left[at + i] = out.getBuffer()[i * channels];
                }
                rate = out.getSampleFrequency();
                stream.closeFrame();
            }
        }
        return toneHz(left, rate);
    }

    private TestMic() {
    }
}
