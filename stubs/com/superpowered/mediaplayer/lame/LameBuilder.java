// Stand-in for com.superpowered.mediaplayer.lame.LameBuilder, not the real library: only the
// setters this app calls. build() gives an AndroidLame that encodes through de.sciss:jump3r.
package com.superpowered.mediaplayer.lame;

/**
 * Collects the settings of an MP3 encoder.
 */
public class LameBuilder {

    int inSampleRate = 44100;
    /** 0 lets LAME pick it from the input rate and bitrate. */
    int outSampleRate;
    int outChannels = 2;
    /** kbit/s, constant bitrate. */
    int outBitrate = 128;
    /** LAME quality, 0 (best, slowest) to 9 (worst, fastest). */
    int quality = 5;
    String id3tagTitle;
    String id3tagYear;
    String id3tagComment;

    public LameBuilder setInSampleRate(int inSampleRate) {
        this.inSampleRate = inSampleRate;
        return this;
    }

    public LameBuilder setOutSampleRate(int outSampleRate) {
        this.outSampleRate = outSampleRate;
        return this;
    }

    /** 1 encodes the left samples as mono; 2 encodes left and right as stereo. */
    public LameBuilder setOutChannels(int outChannels) {
        this.outChannels = outChannels;
        return this;
    }

    public LameBuilder setOutBitrate(int outBitrate) {
        this.outBitrate = outBitrate;
        return this;
    }

    public LameBuilder setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public LameBuilder setId3tagTitle(String title) {
        this.id3tagTitle = title;
        return this;
    }

    public LameBuilder setId3tagYear(String year) {
        this.id3tagYear = year;
        return this;
    }

    public LameBuilder setId3tagComment(String comment) {
        this.id3tagComment = comment;
        return this;
    }

    public AndroidLame build() {
        return new AndroidLame(this);
    }
}
