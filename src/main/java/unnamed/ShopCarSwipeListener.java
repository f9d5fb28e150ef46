/*
 * Logs swipe events on the cart list. When a swipe ends at a row, it adds the list view to
 * HomeActivity's ignored views, and when the end position is -1 it removes the list view from
 * them.
 */
package unnamed;

import com.dorsator.activity.HomeActivity;
import com.dorsator.fragment.ShopCarFragment;

public class ShopCarSwipeListener implements SwipeListener {
    final ShopCarFragment fragment;

    public ShopCarSwipeListener(ShopCarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwipeStart(int pos) {
        Logger.logVerbose("shopcar", "onSwipeStart:" + pos);
    }

    @Override
    public void onSwipeEnd(int pos) {
        Logger.logVerbose("shopcar", "onSwipeEnd:" + pos);
        // The fragment's activity must be a HomeActivity, or this cast throws ClassCastException.
        if (pos == -1) {
            ((HomeActivity) this.fragment.activity).removeIgnoredView(ShopCarFragment.getListView(this.fragment));
        } else {
            ((HomeActivity) this.fragment.activity).addIgnoredView(ShopCarFragment.getListView(this.fragment));
        }
    }
}
