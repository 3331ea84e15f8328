package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Shared preferences wrapper for the few settings we need for ad units.
 */
public class AdPreferences {

    /**
     * Returns a boolean indicating whether splash interstitial ads are enabled
     * in the app.
     *
     * @param context
     *            The {@link Context} used to access shared preferences.
     * @return <code>true</code> if splash add is enabled, <code>false</code> if
     *         not.
     */
    public static boolean isSplashInterstitialAdEnabled(Context context) {
        // A null context gives false, the same result as an unset key.
        if (context == null) {
            return false;
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // This key must match the one written in setSplashInterstitialAdEnabled.
        return sharedPreferences.getBoolean("splash_interstitial_ad", false);
    }

    /**
     * Stores in shared preferences whether an interstitial splash ad should be
     * presented to users.
     *
     * @param context
     *            The {@link Context} used to access shared preferences.
     * @param enabled
     *            <code>true</code> to enable splash ads, <code>false</code> to
     *            disable.
     */
    public static void setSplashInterstitialAdEnabled(Context context, boolean enabled) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously and blocks the calling thread, and its boolean result is
        // ignored here.
        sharedPreferences.edit().putBoolean("splash_interstitial_ad", enabled).commit();
    }

}
