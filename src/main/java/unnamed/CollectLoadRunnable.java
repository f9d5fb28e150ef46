package unnamed;

import com.dorsator.fragment.CollectFragment;

public class CollectLoadRunnable implements Runnable {
    final CollectFragment summary;

    public CollectLoadRunnable(CollectFragment summary) {
        this.summary = summary;
    }

    @Override
    public void run() {
        CollectFragment.setItems(this.summary, CartApi.getCollectedGoods());
        Logger.logVerbose("collect", "activity:" + this.summary.activity);
        this.summary.activity.runOnUiThread(new CollectRefreshRunnable(this));
    }
}
