/*
 * Stand-in for the ads library's ClickUtils, not the real library: just sets the listener.
 */
package com.android.appsupport.internal.widget;

import android.view.View;

public final class ClickUtils {

    private ClickUtils() {
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
