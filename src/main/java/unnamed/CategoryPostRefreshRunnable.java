package unnamed;

import com.dorsator.fragment.CategoryFragment;

class CategoryPostRefreshRunnable implements Runnable {
    final CategoryPostRunnable run;

    CategoryPostRefreshRunnable(CategoryPostRunnable run) {
        this.run = run;
    }

    @Override
    public void run() {
        CategoryFragment.populateGridFor(this.run.summary, CategoryFragment.getItems(this.run.summary));
    }
}
