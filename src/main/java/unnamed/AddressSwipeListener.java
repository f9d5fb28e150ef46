/*
 * Logs swipe events on the address list. When a swipe ends at a row, it adds the list view to
 * HomeActivity's ignored views, and when the end position is -1 it removes the list view from
 * them.
 */
package unnamed;

import com.dorsator.activity.HomeActivity;
import com.dorsator.fragment.AddressFragment;

/**
 * 地址滑动删除
 */
public class AddressSwipeListener implements SwipeListener {

    final AddressFragment fragment;

    public AddressSwipeListener(AddressFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onSwipeStart(int pos) {
        Logger.logVerbose("address", "onSwipeStart:" + pos);
    }

    @Override
    public void onSwipeEnd(int pos) {
        Logger.logVerbose("address", "onSwipeEnd:" + pos);
        // The fragment's activity must be a HomeActivity, or this cast throws ClassCastException.
        if (pos == -1) {
            ((HomeActivity) this.fragment.activity).removeIgnoredView(AddressFragment.getListView(this.fragment));
        } else {
            ((HomeActivity) this.fragment.activity).addIgnoredView(AddressFragment.getListView(this.fragment));
        }
    }
}
