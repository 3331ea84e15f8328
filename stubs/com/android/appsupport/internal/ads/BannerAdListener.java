/*
 * Stand-in for the ads library's BannerAdListener, not the real library: never called here, since
 * no banner ever loads.
 */
package com.android.appsupport.internal.ads;

import android.view.ViewGroup;

public interface BannerAdListener {

    void onAdLoaded(ViewGroup container, Object ad);

    void onAdFailed(String msg);
}
