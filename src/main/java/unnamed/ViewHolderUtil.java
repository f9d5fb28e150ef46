/*
 * Caches child views per row view in a SparseArray stored as the row's tag under view_holder, so
 * findViewById runs only once per id for each convertView. An id with no matching child stores
 * null and is searched again on every call. The returned view is cast unchecked to the caller's
 * type.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

/**
 * ViewHolder辅助类
 */
public class ViewHolderUtil {

    /**
     * 实现按照view的id缓存的功能，避免在getView方法里面重复调用View.findViewById函数
     *
     * @param convertView  convertView
     * @param id           view的id
     * @param <T>          view类型
     * @return id对应的view
     */
    public static <T extends View> T findViewCached(View convertView, int id) {
        SparseArray<View> viewCache = (SparseArray<View>) convertView.getTag(R.id.view_holder);
        if (viewCache == null) {
            viewCache = new SparseArray<View>();
            convertView.setTag(R.id.view_holder, viewCache);
        }
        View child = viewCache.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            viewCache.put(id, child);
        }
        return (T) child;
    }
}
