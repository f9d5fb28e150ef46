package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.dorsator.activity.OrderConfirmActivity;

/**
 * 选中送货上门这项优惠，并重新计算价格（配送时间由 DeliveryTimeClickListener 选择）
 */
public class DeliveryDiscountClickListener implements View.OnClickListener {
    final OrderConfirmActivity activity;
    final String discountId;
    final ImageView checkedImage;

    public DeliveryDiscountClickListener(OrderConfirmActivity activity, String discountId, ImageView checkedImage) {
        this.activity = activity;
        this.discountId = discountId;
        this.checkedImage = checkedImage;
    }

    @Override
    public void onClick(View v) {
        DiscountClickListener.selectDiscount(activity, discountId, checkedImage);
    }
}
