/*
 * Opens the address management screen for the tapped row, passing that address's id and the
 * fragment's default address id in the intent.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorsator.activity.AddressManagerActivity;
import com.dorsator.bean.AddressItem;
import com.dorsator.fragment.AddressFragment;

/**
 * 打开地址管理页面
 *
 */
public class AddressItemClickListener implements AdapterView.OnItemClickListener {
    final AddressFragment fragment;

    public AddressItemClickListener(AddressFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.logVerbose("address", "onItemClick");
        Intent intent = new Intent(fragment.activity, AddressManagerActivity.class);
        // The position indexes the fragment's address list directly, so that list must be in the
        // same order as the rows shown.
        intent.putExtra("address_id", ((AddressItem) AddressFragment.getAddresses(this.fragment).get(position)).id);
        AddressFragment.putDefaultAddressIdFor(this.fragment, intent);
        // Request code 1 comes back with this screen's result.
        this.fragment.startActivityForResult(intent, 1);
    }
}
