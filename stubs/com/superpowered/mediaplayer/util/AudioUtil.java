// Stand-in for com.superpowered.mediaplayer.util.AudioUtil, not the real library: only
// getSampleSize, read from the platform AudioManager.
package com.superpowered.mediaplayer.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio facts of the device.
 */
public final class AudioUtil {

    /** Used when the device reports no sample rate or an unparsable one. */
    private static final int DEFAULT_SAMPLE_RATE = 44100;
    /** Used when the device reports no buffer size or an unparsable one. */
    private static final int DEFAULT_FRAMES_PER_BUFFER = 512;

    private AudioUtil() {
    }

    /**
     * Returns {sample rate, frames per buffer} of the device's audio output.
     */
    public static int[] getSampleSize(Context context) {
        int sampleRate = DEFAULT_SAMPLE_RATE;
        int framesPerBuffer = DEFAULT_FRAMES_PER_BUFFER;
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                sampleRate = parsePositive(audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE), DEFAULT_SAMPLE_RATE);
                framesPerBuffer = parsePositive(audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER), DEFAULT_FRAMES_PER_BUFFER);
            }
        } catch (Exception e) {
            // The defaults stay.
        }
        return new int[]{sampleRate, framesPerBuffer};
    }

    private static int parsePositive(String value, int fallback) {
        if (value == null) return fallback;
        try {
            int parsed = Integer.parseInt(value.trim());
            return parsed > 0 ? parsed : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
