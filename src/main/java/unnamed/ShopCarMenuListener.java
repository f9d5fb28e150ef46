/*
 * Removes a cart row when its swipe menu is tapped. It zeroes the item's isCar and count in
 * goods_tb. Only if that write succeeds does it drop the item from the fragment's lists, record
 * its id as deleted, and refresh the totals.
 */
package unnamed;

import com.dorsator.bean.CategoryItem;
import com.dorsator.fragment.ShopCarFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除滑动的菜单项。
 */
public class ShopCarMenuListener implements MenuItemClickListener {

    final ShopCarFragment fragment;

    public ShopCarMenuListener(ShopCarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        try {
            Logger.logVerbose("shopcar", "onMenuItemClick");
            CategoryItem item = this.fragment.items.get(position);
            // The old values are kept so the in-memory item can be restored if the database update
            // fails.
            int isCar = item.isCar, count = item.count;
            item.isCar = 0;
            item.count = 0;
            List<String> updateFields = new ArrayList<>();
            updateFields.add("isCar");
            updateFields.add("count");
            boolean isSucc = CartApi.updateGoodsFields(item, updateFields, "" + item.productId);
            Logger.logVerbose("shopcar", "isSucc:" + isSucc);
            if (isSucc) {
                ShopCarFragment.getDeletedIds(this.fragment).add("" + item.productId);
                // Removing from cartItems must come first, because removing from items by position
                // changes what get(position) returns.
                this.fragment.cartItems.remove(this.fragment.items.get(position));
                this.fragment.items.remove(position);
                ShopCarFragment.setListData(this.fragment, this.fragment.items);

                ShopCarFragment.refreshTotals(this.fragment);
            } else {
                item.isCar = isCar;
                item.count = count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
