/*
 * Loads goods for the fragment's catalog id and stores them on the fragment. It then posts
 * CategoryPostRefreshRunnable to the grid view so the grid is filled on the UI thread.
 */
package unnamed;

import com.dorsator.fragment.CategoryFragment;

public class CategoryPostRunnable implements Runnable {
    final CategoryFragment fragment;

    public CategoryPostRunnable(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        CategoryFragment.setItems(this.fragment, CartApi.getGoodsByCatalog(CategoryFragment.getCatalogId(this.fragment)));
        CategoryFragment.getGridView(this.fragment).post(new CategoryPostRefreshRunnable(this));
    }
}
