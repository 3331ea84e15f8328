package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders the app reads and writes. There are two kinds: public folders under the external
 * storage root, where saved audio goes and which the file chooser browses, and the app's own
 * folder for temporary files, whose path holds the package name (EffectsActivity deletes sources
 * found there).
 */
public class StorageUtils {

    /**
     * Returns the folder sub under the external storage root, creating it if missing. An empty sub
     * gives the root itself.
     */
    public static File getStorageDir(Context context, String sub) {
        File dir = new File(Environment.getExternalStorageDirectory(), sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Returns the folder sub in the app's own external files folder (Android/data/&lt;package&gt;/...),
     * or in its internal files folder when external storage is unavailable; both paths hold the
     * package name. Created if missing. An empty sub gives that folder itself.
     */
    public static File getTempDir(Context context, String sub) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
