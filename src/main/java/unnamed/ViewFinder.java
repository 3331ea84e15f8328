package unnamed;

import android.view.View;

import butterknife.internal.Utils;

/**
 * View lookups for the hand-written view bindings. Both methods hand on to ButterKnife's
 * Utils.findRequiredViewAsType, which throws IllegalStateException naming the field when the id
 * is missing and when the view is not of the given type.
 */
public class ViewFinder {

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    /**
     * Same as findRequiredViewAsType: the view must be there.
     */
    public static <T> T findViewAsType(View source, int id, String who, Class<T> cls) {
        return findRequiredViewAsType(source, id, who, cls);
    }
}
