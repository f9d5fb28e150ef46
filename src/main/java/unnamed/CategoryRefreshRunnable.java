package unnamed;

import com.dorsator.fragment.CategoryFragment;

class CategoryRefreshRunnable implements Runnable {
    final CategoryLoadRunnable run;

    CategoryRefreshRunnable(CategoryLoadRunnable run) {
        this.run = run;
    }

    @Override
    public void run() {
        CategoryFragment.populateGridFor(this.run.summary, CategoryFragment.getItems(this.run.summary));
    }
}
