/*
 * Handles a failed order submission request on OrderConfirmActivity: it hides the activity's
 * loading view and toasts the error's message, or a fixed network failure text when there is none.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dorsator.activity.OrderConfirmActivity;

/**
 * 提交订单(order.orderCatalog)的网络错误
 */
public class OrderSubmitErrorListener implements ErrorListener {
    final OrderConfirmActivity activity;

    public OrderSubmitErrorListener(OrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(VolleyError error) {
        // Any exception while touching the activity is printed and swallowed, so this callback
        // itself never throws.
        try {
            activity.loadingView.setVisibility(View.GONE);
            String msg = error == null ? null : error.getMessage();
            Toast.makeText(activity, msg == null ? "网络异常，提交订单失败" : msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
