/*
 * Stand-in for the ads library's CleverAdActivity, not the real library: written from this app's
 * callers. No ad ever loads, is ready or shows: the checks answer false, the load calls leave the
 * container empty, and every "show, then" call runs its callback at once.
 */
package com.android.appsupport.internal.ads.activity;

import android.support.v7.app.AppCompatActivity;

import com.android.appsupport.internal.ads.AdCallback;
import com.android.appsupport.internal.ads.AdLoadListener;
import com.android.appsupport.internal.ads.BannerAdListener;

import unnamed.AdRequestBuilder;

public class CleverAdActivity extends AppCompatActivity {

    /** Runs the callback's "ad ended" step, if there is a callback. */
    private static void done(AdCallback callback) {
        if (callback != null) {
            callback.onAdClosed();
        }
    }

    protected void loadAd(int containerId) {
    }

    protected void loadBannerAd(int containerId) {
    }

    protected void loadBannerAd(int containerId, BannerAdListener listener) {
    }

    protected void loadBanner(int containerId, AdRequestBuilder request) {
    }

    protected void loadAdWithListener(int containerId, AdRequestBuilder request, AdLoadListener listener) {
    }

    protected void loadNativeAd(int containerId) {
    }

    protected void loadInterstitialAd() {
    }

    protected boolean isAdReady() {
        return false;
    }

    protected boolean isInterstitialReady() {
        return false;
    }

    protected boolean isExitPromptReady() {
        return false;
    }

    protected boolean hasExitAd() {
        return false;
    }

    protected boolean shouldShowAd(int percent, int every) {
        return false;
    }

    protected boolean adThreshold(int percent, int every) {
        return false;
    }

    protected void showAd(AdCallback callback) {
        done(callback);
    }

    protected void showInterstitial(AdCallback callback) {
        done(callback);
    }

    protected void showInterstitialAd(AdCallback callback) {
        done(callback);
    }

    protected void showInterstitialThen(AdCallback callback, boolean showAd) {
        done(callback);
    }

    protected void showExitAd(AdCallback callback) {
        done(callback);
    }

    public void runAfterAd(AdCallback callback) {
        done(callback);
    }

    public void runAfterAd(AdCallback callback, boolean showAd) {
        done(callback);
    }

    /** No prompt to show, so the app exits. */
    protected void showExitPrompt() {
        exitApp();
    }

    protected void exitApp() {
        finish();
    }

    protected void finishWithAd(int mode) {
        finish();
    }

    protected void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
