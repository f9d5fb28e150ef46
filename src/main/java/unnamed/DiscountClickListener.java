/*
 * Looks up the clicked discount by id in the activity's discount map and marks it as the only
 * checked item. It swaps the check images, stores the discount as the selected one and shows its
 * description. Finally it recalculates prices from the activity's order items.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorsator.activity.OrderConfirmActivity;
import com.dorsator.bean.DiscountItem;

import java.util.Map;

/**
 * 选中一项优惠（同时只选一项），并重新计算价格
 */
public class DiscountClickListener implements View.OnClickListener {
    final OrderConfirmActivity activity;
    final String discountId;
    final ImageView checkedImage;

    public DiscountClickListener(OrderConfirmActivity activity, String discountId, ImageView checkedImage) {
        this.activity = activity;
        this.discountId = discountId;
        this.checkedImage = checkedImage;
    }

    @Override
    public void onClick(View v) {
        Map<?, ?> discounts = OrderConfirmActivity.getDiscountMap(activity);
        DiscountItem discount = (DiscountItem) discounts.get(discountId);
        // An id that is not in the map leaves every flag, image and price untouched.
        if (discount == null) {
            return;
        }
        // Flags are set by object identity, so only the found object ends up checked and every
        // other one is cleared.
        for (Object item : discounts.values()) {
            ((DiscountItem) item).setIsCheck(item == discount);
        }
        // 容器的 tag 是当前选中项的勾选图
        LinearLayout container = OrderConfirmActivity.getDiscountContainer(activity);
        Object checked = container.getTag();
        // Only a different, previously checked image is reset. Clicking the already checked item
        // skips this step, so it stays checked.
        if (checked instanceof ImageView && checked != checkedImage) {
            ((ImageView) checked).setBackgroundResource(R.drawable.check_box_unchecked);
        }
        checkedImage.setBackgroundResource(R.drawable.check_box_checked);
        container.setTag(checkedImage);

        // The selection is stored before the prices are updated, so updatePrices can work with the
        // new discount.
        OrderConfirmActivity.setSelectedDiscount(activity, discount);
        OrderConfirmActivity.getDiscountText(activity).setText(discount.discountDesc);
        OrderConfirmActivity.updatePrices(activity, OrderConfirmActivity.getOrderItems(activity));
    }
}
