/*
 * Stand-in for the ads library's AdLoadListener, not the real library: never called here, since
 * no ad ever loads.
 */
package com.android.appsupport.internal.ads;

import android.view.ViewGroup;

public interface AdLoadListener {

    void onAdLoaded(ViewGroup adLayout, Object adObject);

    void onAdFailed(String type);
}
