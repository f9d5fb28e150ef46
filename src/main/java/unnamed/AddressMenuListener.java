package unnamed;

import com.dorsator.bean.AddressItem;
import com.dorsator.fragment.AddressFragment;

public class AddressMenuListener implements MenuItemClickListener {
    final AddressFragment summary;

    public AddressMenuListener(AddressFragment summary) {
        this.summary = summary;
    }
    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        Logger.logVerbose("address", "onMenuItemClick");
        AddressFragment.setSelectedAddress(summary, (AddressItem) AddressFragment.getAddresses(summary).get(position));
        this.summary.updateAddress(AddressFragment.getSelectedAddress(summary));
    }
}
