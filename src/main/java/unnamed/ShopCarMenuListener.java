package unnamed;

import com.dorsator.bean.CategoryItem;
import com.dorsator.fragment.ShopCarFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除滑动的菜单项。
 */
public class ShopCarMenuListener implements MenuItemClickListener {

    final ShopCarFragment summary;

    public ShopCarMenuListener(ShopCarFragment summary) {
        this.summary = summary;
    }

    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        try {
            Logger.logVerbose("shopcar", "onMenuItemClick");
            CategoryItem item = this.summary.items.get(position);
            int isCar = item.isCar, count = item.count;
            item.isCar = 0;
            item.count = 0;
            List<String> updateFields = new ArrayList<>();
            updateFields.add("isCar");
            updateFields.add("count");
            boolean isSucc = CartApi.updateGoodsFields(item, updateFields, "" + item.productId);
            Logger.logVerbose("shopcar", "isSucc:" + isSucc);
            if (isSucc) {
                ShopCarFragment.getNames(this.summary).add("" + item.productId);
                this.summary.cartItems.remove(this.summary.items.get(position));
                this.summary.items.remove(position);
                ShopCarFragment.setListData(this.summary, this.summary.items);

                ShopCarFragment.refreshTotals(this.summary);
            } else {
                item.isCar = isCar;
                item.count = count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
