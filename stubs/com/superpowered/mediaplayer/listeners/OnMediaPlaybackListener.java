// Stand-in for com.superpowered.mediaplayer.listeners.OnMediaPlaybackListener, not the real library:
// only the callbacks this app implements.
package com.superpowered.mediaplayer.listeners;

/**
 * Receives the load and playback events of a player.
 */
public interface OnMediaPlaybackListener {

    /** The file could not be loaded: an error code and a message. */
    void onError(int code, String message);

    /** The file is decoded and ready to play. */
    void onPrepared();

    /** Playback reached the end. */
    void onCompletion();
}
