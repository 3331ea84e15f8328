package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens store and web pages with ACTION_VIEW intents. Store pages use the https Play Store
 * addresses (https://play.google.com/store/apps/details?id=... and .../developer?id=...), which
 * the store app opens where it is installed and a browser otherwise. When nothing can open the
 * page, nothing happens.
 */
public class MarketUtils {

    /**
     * Opens the store page of the app with the given package name.
     */
    public static void openAppPage(Context context, String packageName) {
        openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    /**
     * Opens the store page listing the apps of the given developer.
     */
    public static void openDeveloperPage(Context context, String developer) {
        openUrl(context, "https://play.google.com/store/apps/developer?id=" + Uri.encode(developer));
    }

    /**
     * Opens the page at url. A missing activity for it is ignored.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
