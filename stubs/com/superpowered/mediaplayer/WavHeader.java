// Part of the stand-in for com.superpowered.mediaplayer (not the real library): the 44-byte header
// of the 16-bit PCM WAV files that SuperpoweredPlayer.saveFile and SuperpoweredMixer.stopRecord write.
package com.superpowered.mediaplayer;

/**
 * Builds a canonical RIFF/WAVE header for 16-bit PCM.
 */
final class WavHeader {

    private WavHeader() {
    }

    static byte[] build(int sampleRate, int channels, long dataBytes) {
        byte[] header = new byte[44];
        int blockAlign = 2 * channels;
        put(header, 0, "RIFF");
        putInt(header, 4, 36 + dataBytes);
        put(header, 8, "WAVE");
        put(header, 12, "fmt ");
        putInt(header, 16, 16);
        putShort(header, 20, 1);
        putShort(header, 22, channels);
        putInt(header, 24, sampleRate);
        putInt(header, 28, (long) sampleRate * blockAlign);
        putShort(header, 32, blockAlign);
        putShort(header, 34, 16);
        put(header, 36, "data");
        putInt(header, 40, dataBytes);
        return header;
    }

    private static void put(byte[] header, int offset, String id) {
        for (int i = 0; i < 4; i++) header[offset + i] = (byte) id.charAt(i);
    }

    private static void putInt(byte[] header, int offset, long value) {
        for (int i = 0; i < 4; i++) header[offset + i] = (byte) (value >> (8 * i));
    }

    private static void putShort(byte[] header, int offset, int value) {
        header[offset] = (byte) value;
        header[offset + 1] = (byte) (value >> 8);
    }
}
