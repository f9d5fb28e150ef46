/*
 * Fills the category grid with the fragment's stored items. CategoryPostRunnable queues it on the
 * grid view, so it runs on the UI thread.
 */
package unnamed;

import com.dorsator.fragment.CategoryFragment;

class CategoryPostRefreshRunnable implements Runnable {
    final CategoryPostRunnable postRunnable;

    CategoryPostRefreshRunnable(CategoryPostRunnable postRunnable) {
        this.postRunnable = postRunnable;
    }

    @Override
    public void run() {
        CategoryFragment.populateGridFor(this.postRunnable.fragment, CategoryFragment.getItems(this.postRunnable.fragment));
    }
}
