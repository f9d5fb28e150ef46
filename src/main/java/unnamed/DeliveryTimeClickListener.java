/*
 * Each click starts a new DialogDateActivity for a result. Request code 1 ties the returned
 * delivery time back to the order confirmation activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dorsator.activity.DialogDateActivity;
import com.dorsator.activity.OrderConfirmActivity;

/**
 * 送货上门：打开配送时间选择（结果在 OrderConfirmActivity 的请求码1中处理）
 */
public class DeliveryTimeClickListener implements View.OnClickListener {
    final OrderConfirmActivity activity;

    public DeliveryTimeClickListener(OrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, DialogDateActivity.class), 1);
    }
}
