/*
 * Stand-in for the ads library's SplashAdActivity, not the real library: written from this app's
 * SplashActivity. No splash ad is ever shown; showSplashAd runs the callback at once.
 */
package com.android.appsupport.internal.ads.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.android.appsupport.internal.ads.AdCallback;
import com.android.appsupport.internal.ads.AdNetwork;

import java.util.List;

public abstract class SplashAdActivity extends AppCompatActivity {

    protected Handler handler = new Handler(Looper.getMainLooper());

    /** The networks the app would try; unused by the stand-in. */
    protected abstract List<AdNetwork> getAdNetworks();

    /** Called when the splash ad step has ended. */
    protected void onSplashFinished() {
    }

    protected void showSplashAd(AdCallback callback, List<AdNetwork> networks) {
        if (callback != null) {
            callback.onAdClosed();
        }
        onSplashFinished();
    }
}
