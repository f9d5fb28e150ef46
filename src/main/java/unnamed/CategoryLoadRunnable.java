package unnamed;

import com.dorsator.fragment.CategoryFragment;

public class CategoryLoadRunnable implements Runnable {
    final CategoryFragment summary;

    public CategoryLoadRunnable(CategoryFragment summary) {
        this.summary = summary;
    }

    @Override
    public void run() {
        CategoryFragment.setItems(this.summary, CartApi.getGoodsByCatalog(CategoryFragment.getCategoryName(this.summary)));
        Logger.logVerbose("CategoryFragment", "activity:" + this.summary.activity);
        this.summary.activity.runOnUiThread(new CategoryRefreshRunnable(this));
    }
}
