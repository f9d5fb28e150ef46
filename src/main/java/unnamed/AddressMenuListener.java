/*
 * On a swipe menu tap, stores the row's address as the fragment's selection, then asks the
 * fragment to delete it.
 */
package unnamed;

import com.dorsator.bean.AddressItem;
import com.dorsator.fragment.AddressFragment;

public class AddressMenuListener implements MenuItemClickListener {
    final AddressFragment fragment;

    public AddressMenuListener(AddressFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        Logger.logVerbose("address", "onMenuItemClick");
        // The selection must be set first, because the delete and error listeners read it and
        // later clear it.
        AddressFragment.setSelectedAddress(fragment, (AddressItem) AddressFragment.getAddresses(fragment).get(position));
        this.fragment.deleteAddress(AddressFragment.getSelectedAddress(fragment));
    }
}
