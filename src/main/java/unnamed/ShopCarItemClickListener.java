/*
 * Logs a tap on a shopping cart row, then passes the row position to the fragment's toggleItem.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.dorsator.fragment.ShopCarFragment;

public class ShopCarItemClickListener implements AdapterView.OnItemClickListener {

    final ShopCarFragment fragment;

    public ShopCarItemClickListener(ShopCarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.logVerbose("shopcar", "onItemClick");
        this.fragment.toggleItem(position);
    }
}
