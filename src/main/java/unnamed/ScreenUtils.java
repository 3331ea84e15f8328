package unnamed;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class ScreenUtils {

    public static DisplayMetrics getScreenMetrics() {
        // These are the whole display's metrics from system resources, not the app window's.
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Scales view size from a 720px-wide design to the screen width,
     * keeping the aspect ratio
     */
    public static void scaleViewSize(View view, int width, int height) {
        int defaultWidth = 720;

        // Integer math. On a 1080px-wide screen, 80x80 becomes 1080 * 80 / 720 = 120 wide and 80 *
        // 120 / 80 = 120 high. A width of 0 divides by zero.
        int newWidth = getScreenMetrics().widthPixels * width / defaultWidth;
        int newHeight = height * newWidth / width;

        // The view must already have layout params. They are changed in place, with no
        // requestLayout call here.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = newWidth;
        layoutParams.height = newHeight;
    }
}
