/*
 * Fills the category grid with the fragment's loaded items. CategoryLoadRunnable schedules it with
 * runOnUiThread after the database read.
 */
package unnamed;

import com.dorsator.fragment.CategoryFragment;

class CategoryRefreshRunnable implements Runnable {
    final CategoryLoadRunnable loadRunnable;

    CategoryRefreshRunnable(CategoryLoadRunnable loadRunnable) {
        this.loadRunnable = loadRunnable;
    }

    @Override
    public void run() {
        CategoryFragment.populateGridFor(this.loadRunnable.fragment, CategoryFragment.getItems(this.loadRunnable.fragment));
    }
}
