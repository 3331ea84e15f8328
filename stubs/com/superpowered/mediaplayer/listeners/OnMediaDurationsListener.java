// Stand-in for com.superpowered.mediaplayer.listeners.OnMediaDurationsListener, not the real library:
// only the callback this app implements.
package com.superpowered.mediaplayer.listeners;

/**
 * Receives the length and the playback position of the loaded audio, both in whole seconds.
 */
public interface OnMediaDurationsListener {

    void onDurationChanged(int totalSeconds, int positionSeconds);
}
