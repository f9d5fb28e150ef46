package unnamed;

import com.dorsator.fragment.CategoryFragment;

public class CategoryPostRunnable implements Runnable {
    final CategoryFragment summary;

    public CategoryPostRunnable(CategoryFragment summary) {
        this.summary = summary;
    }

    @Override
    public void run() {
        CategoryFragment.setItems(this.summary, CartApi.getGoodsByCatalog(CategoryFragment.getCategoryName(this.summary)));
        CategoryFragment.getGridView(this.summary).post(new CategoryPostRefreshRunnable(this));
    }
}
