/*
 * Builds the goods screen's tabs from CartApi.getCategories: one title and one CategoryFragment
 * per category, each with the activity as its selection listener. It then stores the lists through
 * GoodsActivity.setTabs and sends MSG_TABS_LOADED on the activity's handler; setTabs runs first,
 * so the lists are stored before the message is sent.
 */
package unnamed;

import android.support.v4.app.Fragment;

import com.dorsator.activity.GoodsActivity;
import com.dorsator.bean.CategoryListItem;
import com.dorsator.fragment.CategoryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 从数据库读取商品分类: 每个分类一个标签页(CategoryFragment, 以 catalogId 命名),
 * 当前页为点击进入的分类; 读完后交给主线程建立 ViewPager
 */
public class GoodsLoadTask implements Runnable {
    final GoodsActivity activity;

    public GoodsLoadTask(GoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<CategoryListItem> catalogs = CartApi.getCategories();
        String catalogId = GoodsActivity.getCatalogId(activity);
        List<String> titles = new ArrayList<String>();
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        // Stays 0, the first tab, when no category id matches or the list is null or empty.
        int currentIndex = 0;
        // A null list leaves both lists empty; the tabs are still set and the message still sent.
        if (catalogs != null) {
            for (int i = 0; i < catalogs.size(); i++) {
                CategoryListItem catalog = catalogs.get(i);
                titles.add(catalog.catalogName);
                CategoryFragment fragment = new CategoryFragment();
                fragment.setCatalogId(catalog.catalogId);
                fragment.setSelectionListener(activity);
                fragments.add(fragment);
                // Item ids may be null, so the item's id is checked before equals; with ids
                // "a","b","c" and current "b" the index is 1, and with duplicate ids the last
                // match wins.
                if (catalog.catalogId != null && catalog.catalogId.equals(catalogId)) {
                    currentIndex = i;
                }
            }
        }
        Logger.logVerbose("collection", "catalogs:" + titles + ";current:" + currentIndex);
        GoodsActivity.setTabs(activity, titles, fragments, currentIndex);
        GoodsActivity.getHandler(activity).sendEmptyMessage(GoodsMessageCallback.MSG_TABS_LOADED);
    }
}
