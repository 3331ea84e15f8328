// Stand-in for com.superpowered.mediaplayer.lame.WaveReader, not the real library: reads 16-bit
// PCM WAV files (RIFF/WAVE with a fmt and a data chunk) for the members this app calls.
package com.superpowered.mediaplayer.lame;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the samples of a 16-bit PCM WAV file, channel by channel.
 */
public class WaveReader {

    private static final int FORMAT_PCM = 1;
    private static final int FORMAT_EXTENSIBLE = 0xfffe;

    private final File file;
    private InputStream in;
    private int sampleRate;
    private int channels;
    /** Bytes of whole sample frames in the data chunk. */
    private long dataSize;
    /** Data bytes not read yet. */
    private long remaining;
    /** Bytes consumed by the last read. */
    private int bytesRead;
    private byte[] buffer = new byte[0];

    public WaveReader(File file) {
        this.file = file;
    }

    /**
     * Opens the file and reads its header up to the first sample. Throws IOException when the file
     * is not a WAV file or not 16-bit PCM.
     */
    public void openWave() throws IOException {
        closeWaveFile();
        in = new BufferedInputStream(new FileInputStream(file), 16384);
        byte[] header = new byte[12];
        readFully(header, 12);
        if (!id(header, 0, "RIFF") || !id(header, 8, "WAVE")) {
            throw new IOException("Not a WAVE file: " + file.getName());
        }
        long position = 12;
        boolean formatRead = false;
        byte[] chunk = new byte[8];
        while (true) {
            try {
                readFully(chunk, 8);
            } catch (EOFException e) {
                throw new IOException("No data chunk in " + file.getName());
            }
            position += 8;
            long size = littleEndian(chunk, 4, 4);
            if (id(chunk, 0, "fmt ")) {
                if (size < 16 || size > 65536) throw new IOException("Bad fmt chunk in " + file.getName());
                byte[] format = new byte[(int) size];
                readFully(format, format.length);
                int formatTag = (int) littleEndian(format, 0, 2);
                if (formatTag == FORMAT_EXTENSIBLE && size >= 26) {
                    // The sub-format GUID starts with the plain format tag.
                    formatTag = (int) littleEndian(format, 24, 2);
                }
                channels = (int) littleEndian(format, 2, 2);
                sampleRate = (int) littleEndian(format, 4, 4);
                int bits = (int) littleEndian(format, 14, 2);
                if (formatTag != FORMAT_PCM || bits != 16) {
                    throw new IOException("Not 16-bit PCM: " + file.getName());
                }
                if (channels < 1 || sampleRate <= 0) {
                    throw new IOException("Bad fmt chunk in " + file.getName());
                }
                formatRead = true;
                skip(size & 1);
                position += size + (size & 1);
            } else if (id(chunk, 0, "data")) {
                if (!formatRead) throw new IOException("No fmt chunk before the data in " + file.getName());
                int frameBytes = 2 * channels;
                // A header that claims more than the file holds is cut to the file.
                long available = Math.min(size, Math.max(0, file.length() - position));
                dataSize = available / frameBytes * frameBytes;
                remaining = dataSize;
                bytesRead = 0;
                return;
            } else {
                skip(size + (size & 1));
                position += size + (size & 1);
            }
        }
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    /** Bytes of sample data in the file. */
    public long getDataSize() {
        return dataSize;
    }

    /** Bytes of the file the last read consumed. */
    public int getBytesReadInStream() {
        return bytesRead;
    }

    /**
     * Reads up to n samples of each channel: the first channel into left, the second into right
     * (the first again for a mono file). Returns the samples read per channel, 0 at the end.
     */
    public int read(short[] left, short[] right, int n) throws IOException {
        return readFrames(left, right, Math.min(n, Math.min(left.length, right.length)));
    }

    /**
     * Reads up to n samples of the first channel into buf. Returns the samples read, 0 at the end.
     */
    public int read(short[] buf, int n) throws IOException {
        return readFrames(buf, null, Math.min(n, buf.length));
    }

    public void closeWaveFile() throws IOException {
        if (in != null) {
            InputStream stream = in;
            in = null;
            stream.close();
        }
    }

    private int readFrames(short[] left, short[] right, int n) throws IOException {
        bytesRead = 0;
        if (in == null) throw new IOException("Wave file not open");
        int frameBytes = 2 * channels;
        int frames = (int) Math.min(n, remaining / frameBytes);
        if (frames <= 0) return 0;
        int length = frames * frameBytes;
        if (buffer.length < length) buffer = new byte[length];
        int got = 0;
        while (got < length) {
            int count = in.read(buffer, got, length - got);
            if (count < 0) break;
            got += count;
        }
        bytesRead = got;
        remaining -= got;
        if (got < length) remaining = 0;
        frames = got / frameBytes;
        for (int i = 0, p = 0; i < frames; i++, p += frameBytes) {
            short first = (short) ((buffer[p] & 0xff) | (buffer[p + 1] << 8));
            left[i] = first;
            if (right != null) {
                right[i] = channels > 1 ? (short) ((buffer[p + 2] & 0xff) | (buffer[p + 3] << 8)) : first;
            }
        }
        return frames;
    }

    private void readFully(byte[] target, int length) throws IOException {
        int got = 0;
        while (got < length) {
            int count = in.read(target, got, length - got);
            if (count < 0) throw new EOFException("Unexpected end of " + file.getName());
            got += count;
        }
    }

    private void skip(long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) throw new EOFException("Unexpected end of " + file.getName());
                skipped = 1;
            }
            count -= skipped;
        }
    }

    private static boolean id(byte[] data, int offset, String id) {
        for (int i = 0; i < 4; i++) {
            if (data[offset + i] != id.charAt(i)) return false;
        }
        return true;
    }

    private static long littleEndian(byte[] data, int offset, int length) {
        long value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (data[offset + i] & 0xff);
        }
        return value;
    }
}
