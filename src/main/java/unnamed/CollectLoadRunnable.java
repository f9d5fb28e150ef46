/*
 * Loads every goods row flagged isCollected = 1 into the fragment's items. It then schedules
 * CollectRefreshRunnable on the UI thread to display them.
 */
package unnamed;

import com.dorsator.fragment.CollectFragment;

public class CollectLoadRunnable implements Runnable {
    final CollectFragment fragment;

    public CollectLoadRunnable(CollectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        CollectFragment.setItems(this.fragment, CartApi.getCollectedGoods());
        Logger.logVerbose("collect", "activity:" + this.fragment.activity);
        this.fragment.activity.runOnUiThread(new CollectRefreshRunnable(this));
    }
}
