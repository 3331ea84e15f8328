package unnamed;

import android.view.View;

/**
 * Same lookup as ViewFinder, under the name some view bindings use.
 */
public class ViewLookup {

    public static <T> T findViewAsType(View source, int id, String who, Class<T> cls) {
        return ViewFinder.findRequiredViewAsType(source, id, who, cls);
    }
}
