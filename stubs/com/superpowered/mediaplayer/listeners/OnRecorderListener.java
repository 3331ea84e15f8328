// Stand-in for com.superpowered.mediaplayer.listeners.OnRecorderListener, not the real library:
// only the callbacks this app implements.
package com.superpowered.mediaplayer.listeners;

/**
 * Receives the events of a mixer: a chunk of microphone audio arrived, the output volume, the end
 * of a recording.
 */
public interface OnRecorderListener {

    /** Called for each chunk of microphone audio; the flag tells whether a recording is running. */
    void onOutputMixer(boolean isRecording);

    void onRecordingOutVolume(int volume);

    /** The recording is written to its target file. */
    void onRecorderStopped();
}
