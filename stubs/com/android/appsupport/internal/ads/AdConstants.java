/*
 * Stand-in for the ads library's AdConstants, not the real library: the two codes this app uses.
 */
package com.android.appsupport.internal.ads;

public final class AdConstants {

    /** Mode passed (negated) to finishWithAd; the stand-in ignores it. */
    public static final int EXIT_MODE = 1;

    /** Code passed (negated) to finishWithResult, so -RESULT_CODE is RESULT_OK. */
    public static final int RESULT_CODE = 1;

    private AdConstants() {
    }
}
