/*
 * Stand-in for the ads library's AdCallback, not the real library: written from this app's callers.
 * Callers override different ones of these for the same call, so each default hands on to the next
 * and the stand-in calls onAdClosed(); exactly the one a caller overrides then runs.
 */
package com.android.appsupport.internal.ads;

public class AdCallback {

    /** Called by the stand-in when the (never shown) ad step ends. */
    public void onAdClosed() {
        onAdFinished();
    }

    public void onAdFinished() {
        onComplete();
    }

    public void onComplete() {
        onFinished();
    }

    public void onFinished() {
        onDone();
    }

    public void onDone() {
    }

    /** Never called here: no ad is ever shown. */
    public void onAdShown() {
    }
}
