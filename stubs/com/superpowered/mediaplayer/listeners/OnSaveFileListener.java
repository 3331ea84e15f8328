// Stand-in for com.superpowered.mediaplayer.listeners.OnSaveFileListener, not the real library:
// only the callbacks this app implements.
package com.superpowered.mediaplayer.listeners;

/**
 * Receives the progress and the outcome of writing a file.
 */
public interface OnSaveFileListener {

    /** Percent done, 0 to 100. */
    void onProgress(int percent);

    void onError(String message);

    /** The file is complete at path. */
    void onCompletion(String path);
}
