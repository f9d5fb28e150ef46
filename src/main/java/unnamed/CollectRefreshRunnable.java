/*
 * Fills the favourites grid with the items CollectLoadRunnable stored on the fragment. It runs on
 * the UI thread via runOnUiThread.
 */
package unnamed;

import com.dorsator.fragment.CollectFragment;

class CollectRefreshRunnable implements Runnable {
    final CollectLoadRunnable loadRunnable;

    CollectRefreshRunnable(CollectLoadRunnable loadRunnable) {
        this.loadRunnable = loadRunnable;
    }

    @Override
    public void run() {
        CollectFragment.populateGridFor(this.loadRunnable.fragment, CollectFragment.getItems(this.loadRunnable.fragment));
    }
}
