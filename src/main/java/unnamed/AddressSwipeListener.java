package unnamed;

import com.dorsator.activity.HomeActivity;
import com.dorsator.fragment.AddressFragment;

/**
 * 地址滑动删除
 */
public class AddressSwipeListener implements SwipeListener {

    final AddressFragment summary;

    public AddressSwipeListener(AddressFragment summary) {
        this.summary = summary;
    }
    @Override
    public void onSwipeStart(int pos) {
        Logger.logVerbose("address", "onSwipeStart:" + pos);
    }

    @Override
    public void onSwipeEnd(int pos) {
        Logger.logVerbose("address", "onSwipeEnd:" + pos);
        if (pos == -1) {
            ((HomeActivity) this.summary.activity).removeIgnoredView(AddressFragment.getListView(this.summary));
        } else {
            ((HomeActivity) this.summary.activity).addIgnoredView(AddressFragment.getListView(this.summary));
        }
    }
}
