/*
 * Reads and writes float values in the app's default shared preferences by key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceFloatUtils {
    /**
     * returns preference value
     */
    public static float getFloatPref(Context context, String key, float defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getFloat(key, defaultValue);
    }

    /**
     * save a preference
     */
    public static void putFloatPref(Context context, String key, float value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // apply writes to disk in the background, so a read right after it still sees the new
        // value from memory.
        preferences.edit().putFloat(key, value).apply();
    }
}
