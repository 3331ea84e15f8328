/*
 * Finds child views once per parent and caches them in a SparseArray stored as the parent's tag,
 * so that tag must not be used for anything else.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

public class ViewCache {
    public static <T extends View> T findView(View view, int id) {
        SparseArray<View> map = (SparseArray<View>) view.getTag();
        if (map == null) {
            map = new SparseArray<View>();
            view.setTag(map);
        }

        View childView = map.get(id);
        // cache view missed. findViewById
        if (childView == null) {
            childView = view.findViewById(id);
            map.put(id, childView);
        }
        return (T) childView;
    }
}
