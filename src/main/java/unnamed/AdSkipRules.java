package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdSkipRules {

    /**
     * Returns true when there is no connected active network, since no ad can load then.
     */
    @SuppressWarnings("deprecation")
    public static boolean shouldSkipAd(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager != null ? manager.getActiveNetworkInfo() : null;
        return networkInfo == null || !networkInfo.isConnected();
    }
}
