// Stand-in for com.superpowered.mediaplayer.lame.AndroidLame, not the real library: encode, flush
// and close, handed on to the pure-Java LAME port de.sciss:jump3r (LameEncoder). jump3r has no public
// ID3 call, so the ID3 tags are written here: an ID3v2.3 tag ahead of the first MP3 bytes (full
// strings) and an ID3v1 tag after the last ones (cut to its fixed field sizes).
package com.superpowered.mediaplayer.lame;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * A constant-bitrate MP3 encoder for 16-bit samples. Each call returns the MP3 bytes ready so far,
 * at most out.length of them; any rest is kept and returned first by the next call.
 */
public class AndroidLame {

    private static final Charset LATIN_1 = Charset.forName("ISO-8859-1");
    private static final Charset UTF_16 = Charset.forName("UTF-16");

    private final LameEncoder encoder;
    private final int channels;
    private final byte[] pcmSlice;
    private final byte[] mp3Slice;
    private final String title;
    private final String year;
    private final String comment;

    /** Encoded bytes not yet handed to a caller. */
    private byte[] pending = new byte[16384];
    private int pendingStart;
    private int pendingEnd;
    private boolean flushed;

    AndroidLame(LameBuilder builder) {
        channels = builder.outChannels == 1 ? 1 : 2;
        AudioFormat source = new AudioFormat(builder.inSampleRate, 16, channels, true, false);
        int mode = channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO;
        encoder = new LameEncoder(source, builder.outBitrate, mode, builder.quality, false);
        if (builder.outSampleRate > 0) {
            // jump3r takes the output rate from a target format's sample rate; LAME resamples to it.
            encoder.setFormat(source, new AudioFormat(builder.outSampleRate, 16, channels, true, false));
        }
        int frameBytes = 2 * channels;
        pcmSlice = new byte[Math.max(frameBytes, encoder.getPCMBufferSize() / frameBytes * frameBytes)];
        mp3Slice = new byte[encoder.getMP3BufferSize()];
        title = builder.id3tagTitle;
        year = builder.id3tagYear;
        comment = builder.id3tagComment;
        if (hasTags()) {
            queue(id3v2Tag(), 0, -1);
        }
    }

    /**
     * Encodes samples values from each of left and right (right is ignored for mono output) and
     * copies the MP3 bytes ready so far into out. Returns the number of bytes copied.
     */
    public int encode(short[] left, short[] right, int samples, byte[] out) {
        int frameBytes = 2 * channels;
        int done = 0;
        while (done < samples) {
            int frames = Math.min(pcmSlice.length / frameBytes, samples - done);
            int length = 0;
            for (int i = done; i < done + frames; i++) {
                short l = left[i];
                pcmSlice[length++] = (byte) l;
                pcmSlice[length++] = (byte) (l >> 8);
                if (channels == 2) {
                    short r = right[i];
                    pcmSlice[length++] = (byte) r;
                    pcmSlice[length++] = (byte) (r >> 8);
                }
            }
            int written = encoder.encodeBuffer(pcmSlice, 0, length, mp3Slice);
            queue(mp3Slice, 0, written);
            done += frames;
        }
        return drain(out);
    }

    /**
     * Ends the stream: copies the encoder's last frames (and the ID3v1 tag, if tags were set) into
     * out. Returns the number of bytes copied.
     */
    public int flush(byte[] out) {
        if (!flushed) {
            flushed = true;
            int written = encoder.encodeFinish(mp3Slice);
            queue(mp3Slice, 0, written);
            if (hasTags()) {
                queue(id3v1Tag(), 0, -1);
            }
        }
        return drain(out);
    }

    public void close() {
        encoder.close();
        pendingStart = pendingEnd = 0;
    }

    private boolean hasTags() {
        return title != null || year != null || comment != null;
    }

    /** Appends length bytes (all of data for -1) to the pending bytes. */
    private void queue(byte[] data, int offset, int length) {
        if (length < 0) length = data.length - offset;
        if (length <= 0) return;
        if (pendingEnd + length > pending.length) {
            int kept = pendingEnd - pendingStart;
            byte[] target = kept + length > pending.length ? new byte[Math.max(2 * pending.length, kept + length)] : pending;
            System.arraycopy(pending, pendingStart, target, 0, kept);
            pending = target;
            pendingStart = 0;
            pendingEnd = kept;
        }
        System.arraycopy(data, offset, pending, pendingEnd, length);
        pendingEnd += length;
    }

    /** Moves as many pending bytes as fit into out. */
    private int drain(byte[] out) {
        int count = Math.min(out.length, pendingEnd - pendingStart);
        System.arraycopy(pending, pendingStart, out, 0, count);
        pendingStart += count;
        if (pendingStart == pendingEnd) {
            pendingStart = pendingEnd = 0;
        }
        return count;
    }

    /** ID3v2.3 tag with TIT2 (title), TYER (year) and COMM (comment) frames for the set values. */
    private byte[] id3v2Tag() {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        textFrame(frames, "TIT2", title, false);
        textFrame(frames, "TYER", year, false);
        textFrame(frames, "COMM", comment, true);
        int size = frames.size();
        ByteArrayOutputStream tag = new ByteArrayOutputStream();
        tag.write('I');
        tag.write('D');
        tag.write('3');
        tag.write(3);
        tag.write(0);
        tag.write(0);
        // The tag size is "syncsafe": 7 bits in each of four bytes.
        tag.write((size >> 21) & 0x7f);
        tag.write((size >> 14) & 0x7f);
        tag.write((size >> 7) & 0x7f);
        tag.write(size & 0x7f);
        tag.write(frames.toByteArray(), 0, size);
        return tag.toByteArray();
    }

    /**
     * One text frame; Latin-1 when every character fits, else UTF-16 with a byte order mark. A
     * comment frame has a language and an empty description before the text.
     */
    private static void textFrame(ByteArrayOutputStream out, String id, String value, boolean isComment) {
        if (value == null) return;
        boolean latin = LATIN_1.newEncoder().canEncode(value);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(latin ? 0 : 1);
        if (isComment) {
            body.write('e');
            body.write('n');
            body.write('g');
            if (latin) {
                body.write(0);
            } else {
                body.write(0xfe);
                body.write(0xff);
                body.write(0);
                body.write(0);
            }
        }
        byte[] text = value.getBytes(latin ? LATIN_1 : UTF_16);
        body.write(text, 0, text.length);
        int size = body.size();
        for (int i = 0; i < 4; i++) out.write(id.charAt(i));
        out.write(size >>> 24);
        out.write((size >> 16) & 0xff);
        out.write((size >> 8) & 0xff);
        out.write(size & 0xff);
        out.write(0);
        out.write(0);
        out.write(body.toByteArray(), 0, size);
    }

    /** ID3v1 tag: "TAG", title 30, artist 30, album 30, year 4, comment 30, genre (255: none). */
    private byte[] id3v1Tag() {
        byte[] tag = new byte[128];
        tag[0] = 'T';
        tag[1] = 'A';
        tag[2] = 'G';
        putField(tag, 3, 30, title);
        putField(tag, 93, 4, year);
        putField(tag, 97, 30, comment);
        tag[127] = (byte) 0xff;
        return tag;
    }

    private static void putField(byte[] tag, int offset, int size, String value) {
        if (value == null) return;
        byte[] bytes = value.getBytes(LATIN_1);
        System.arraycopy(bytes, 0, tag, offset, Math.min(size, bytes.length));
    }
}
