/*
 * Shows a splash screen and then opens MainActivity, either at once or after trying a splash ad
 * four seconds in. The ad is skipped when AdPreferences says one was shown before or when
 * AdSkipRules says to skip it. Once an ad appears, that flag is set, so later launches go straight
 * to the main screen.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.android.appsupport.internal.ads.activity.SplashAdActivity;
import com.android.appsupport.internal.ads.AdCallback;
import com.android.appsupport.internal.ads.AdNetwork;
import com.rendazo.voicechanger.audiorecorder.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.AdPreferences;
import unnamed.AdSkipRules;

/**
 * Splash screen that may show an ad before opening the main screen.
 */
public class SplashActivity extends SplashAdActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle("");
      actionBar.setElevation(0);
    }

    final TextView versionText = findViewById(R.id.app_version);
    versionText.setText("v1.0.1");

    // The 4000 ms delay keeps the splash on screen for four seconds before the ad is requested.
    if (AdPreferences.isSplashAdShown(this) || AdSkipRules.shouldSkipAd(this)) {
      navigateToMain();
    } else {
      // If showing the ad throws, the main screen opens without it.
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          try {
            showInterstitialAd();
          } catch (Exception ignored) {
            navigateToMain();
          }
        }
      }, 4000);
    }

  }

  @Override
  protected void onSplashFinished() {
    super.onSplashFinished();
  }

  @Override
  protected List<AdNetwork> getAdNetworks() {
    // This list is what the base class is given; the splash ad below is requested only from FAN.
    return Arrays.asList(AdNetwork.ADM, AdNetwork.FAN, AdNetwork.DFP, AdNetwork.NONE);
  }

  private void navigateToMain() {
    // Finishing the splash first keeps it out of the back stack, so back from the main screen does
    // not return here.
    finish();
    Intent mainActivityIntent = new Intent(this, MainActivity.class);
    startActivity(mainActivityIntent);
  }

  private void showInterstitialAd() {
    showSplashAd(new AdCallback() {
      @Override
      public void onAdFinished() {
        // The main screen opens when the ad ends, not when it appears.
        navigateToMain();
      }

      @Override
      public void onAdShown() {
        AdPreferences.setSplashAdShown(SplashActivity.this, true);
      }
    }, Collections.singletonList(AdNetwork.FAN));
  }

}
