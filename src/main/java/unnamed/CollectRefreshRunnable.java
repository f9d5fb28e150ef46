package unnamed;

import com.dorsator.fragment.CollectFragment;

class CollectRefreshRunnable implements Runnable {
    final CollectLoadRunnable run;

    CollectRefreshRunnable(CollectLoadRunnable run) {
        this.run = run;
    }

    @Override
    public void run() {
        CollectFragment.populateGridFor(this.run.summary, CollectFragment.getItems(this.run.summary));
    }
}
