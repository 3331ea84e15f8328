package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Shared preferences wrapper for the few settings we need for ad units.
 */
public class AdPreferences {

    /**
     * Returns a boolean indicating whether a splash ad has been shown, after
     * which the splash screen opens the main screen without one.
     *
     * @param context
     *            The {@link Context} used to access shared preferences.
     * @return <code>true</code> if a splash ad was shown, <code>false</code> if
     *         not.
     */
    public static boolean isSplashAdShown(Context context) {
        // A null context gives false, the same result as an unset key.
        if (context == null) {
            return false;
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // This key must match the one written in setSplashAdShown.
        return sharedPreferences.getBoolean("splash_interstitial_ad", false);
    }

    /**
     * Stores in shared preferences whether a splash ad has been shown.
     *
     * @param context
     *            The {@link Context} used to access shared preferences.
     * @param shown
     *            <code>true</code> once a splash ad was shown, so that later
     *            launches skip it.
     */
    public static void setSplashAdShown(Context context, boolean shown) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously and blocks the calling thread, and its boolean result is
        // ignored here.
        sharedPreferences.edit().putBoolean("splash_interstitial_ad", shown).commit();
    }

}
