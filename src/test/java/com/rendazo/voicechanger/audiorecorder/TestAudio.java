package com.rendazo.voicechanger.audiorecorder;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Test inputs made on the spot (a sine WAV) and a wait that keeps the main looper running while
 * the app's worker threads and AsyncTasks finish.
 */
public final class TestAudio {

    /** Writes a 16-bit PCM WAV of a 440 Hz sine (660 Hz on the right channel) and returns it. */
    public static File writeSineWav(File file, int sampleRate, int channels, double seconds) throws IOException {
        int frames = (int) (sampleRate * seconds);
        int dataSize = frames * channels * 2;
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + dataSize));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) channels));
            out.writeInt(Integer.reverseBytes(sampleRate));
            out.writeInt(Integer.reverseBytes(sampleRate * channels * 2));
            out.writeShort(Short.reverseBytes((short) (channels * 2)));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(dataSize));
            for (int i = 0; i < frames; i++) {
                for (int c = 0; c < channels; c++) {
                    double hz = c == 0 ? 440 : 660;
                    short s = (short) (12000 * Math.sin(2 * Math.PI * hz * i / sampleRate));
                    out.writeShort(Short.reverseBytes(s));
                }
            }
        }
        return file;
    }

    /** Runs the main looper until the condition holds, for at most timeoutMs of real time. */
    public static void waitUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TestAudio() {
    }
}
