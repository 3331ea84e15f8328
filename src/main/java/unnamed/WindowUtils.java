/*
 * Sets the flag that lets a window draw its own status and navigation bar backgrounds, from
 * Lollipop on; null windows, older releases and any exception are quietly skipped.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

@TargetApi(21)
public class WindowUtils {
    /**
     * Lets the window draw the system bar backgrounds.
     */
    public static void enableSystemBarBackgrounds(Window window) {

        try {
            // Api level 21
            if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        } catch (Exception ignored) {
        }
    }
}
