/*
 * Adds no behaviour of its own to DiscountClickListener; it only passes the activity, the discount
 * id and the check image on to it.
 */
package unnamed;

import android.widget.ImageView;

import com.dorsator.activity.OrderConfirmActivity;

/**
 * 选中送货上门这项优惠，并重新计算价格（配送时间由 DeliveryTimeClickListener 选择）
 */
public class DeliveryDiscountClickListener extends DiscountClickListener {

    public DeliveryDiscountClickListener(OrderConfirmActivity activity, String discountId, ImageView checkedImage) {
        super(activity, discountId, checkedImage);
    }
}
