/*
 * Reads the goods for the fragment's catalog id into the fragment's items. It then passes
 * CategoryRefreshRunnable to runOnUiThread, so the grid is filled on the UI thread.
 */
package unnamed;

import com.dorsator.fragment.CategoryFragment;

public class CategoryLoadRunnable implements Runnable {
    final CategoryFragment fragment;

    public CategoryLoadRunnable(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        CategoryFragment.setItems(this.fragment, CartApi.getGoodsByCatalog(CategoryFragment.getCatalogId(this.fragment)));
        Logger.logVerbose("CategoryFragment", "activity:" + this.fragment.activity);
        this.fragment.activity.runOnUiThread(new CategoryRefreshRunnable(this));
    }
}
