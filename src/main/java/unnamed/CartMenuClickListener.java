/*
 * Handles the swipe menu's delete action for one cart row. It sets the item's isCar and count to
 * 0, saves only those two fields through CartApi.updateGoodsFields, and on success records the
 * product id as deleted, removes the item from the selection and the cart list, then redraws and
 * refreshes the cart. On failure the old values are put back; any exception is only printed.
 */
package unnamed;

import com.dorsator.activity.SimpleCarActivity;
import com.dorsator.bean.CategoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除单个id时
 */
public class CartMenuClickListener implements MenuItemClickListener{
 
	final SimpleCarActivity activity;
	
	public CartMenuClickListener(SimpleCarActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		try {
			Logger.logVerbose("SimpleCarActivity", "onMenuItemClick");
			CategoryItem  item = activity.cartItems.get(position);
			// The old values are kept so the item can be restored if the server update fails.
			int isCar = item.isCar, count = item.count;
			item.isCar=0;
			item.count = 0;
			List<String> keys = new ArrayList<String>();
			keys.add("isCar");
			keys.add("count");
			boolean isSucc = CartApi.updateGoodsFields(item, keys, item.productId+"");
			Logger.logVerbose("SimpleCarActivity", "isSucc:"+isSucc);
			if(isSucc){//删除成功
				SimpleCarActivity.getDeletedIds(activity).add(item.productId+"");
				// This must run before cartItems.remove, because it looks the item up by the same
				// position.
				activity.selectedItems.remove(activity.cartItems.get(position));
				activity.cartItems.remove(position);
				SimpleCarActivity.getCartAdapter(activity).notifyDataSetChanged();
				SimpleCarActivity.refreshCart(activity);
			} else {
				item.isCar = isCar;
				item.count = count;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
