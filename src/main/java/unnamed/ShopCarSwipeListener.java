package unnamed;

import com.dorsator.activity.HomeActivity;
import com.dorsator.fragment.ShopCarFragment;

public class ShopCarSwipeListener implements SwipeListener {
    final ShopCarFragment summary;

    public ShopCarSwipeListener(ShopCarFragment summary) {
        this.summary = summary;
    }

    @Override
    public void onSwipeStart(int pos) {
        Logger.logVerbose("shopcar", "onSwipeStart:" + pos);
    }

    @Override
    public void onSwipeEnd(int pos) {
        Logger.logVerbose("shopcar", "onSwipeEnd:" + pos);
        if (pos == -1) {
            ((HomeActivity) this.summary.activity).removeIgnoredView(ShopCarFragment.getListView(this.summary));
        } else {
            ((HomeActivity) this.summary.activity).addIgnoredView(ShopCarFragment.getListView(this.summary));
        }
    }
}
