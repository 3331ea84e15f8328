/*
 * Stand-in for Firebase Analytics, not the real library: sends nothing anywhere, it only logs
 * what it is given (android.util.Log, tag "FirebaseAnalytics").
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Firebase stops collecting when this is given false, but this stub keeps no flag, so logEvent
     * still logs afterwards.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
        Log.d(TAG, "collection enabled: " + enabled);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        Log.d(TAG, "screen: " + screenName + (screenClassOverride != null ? " (" + screenClassOverride + ")" : ""));
    }

    public void logEvent(String name, Bundle params) {
        Log.d(TAG, "event: " + name + (params != null ? " " + params : ""));
    }
}
