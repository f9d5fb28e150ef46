/*
 * Handles the order submission response for OrderConfirmActivity. The response is decrypted for
 * order.orderCatalog. If errorcode is "00" and the orderId is non-empty, every order item from the
 * activity gets that id and is marked unpaid, and the temp orders are saved through CartApi. Each
 * id in activity.productIds is then cleared from the cart, and PayActivity starts with the id and
 * the formatted total before the confirm activity finishes. Any other outcome shows a failure
 * toast and leaves the activity open.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dorsator.activity.OrderConfirmActivity;
import com.dorsator.activity.PayActivity;
import com.dorsator.bean.OrderItem;
import com.dorsator.volley.net.ResponseBean;

import org.json.JSONObject;

import java.util.List;

/**
 * 提交订单(order.orderCatalog)的响应：记下订单号，把结算的商品移出购物车，去支付
 */
public class OrderSubmitListener implements ResponseCallback<ResponseBean> {
    final OrderConfirmActivity activity;

    public OrderSubmitListener(OrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ResponseBean responseBean) {
        // The loading view is hidden before decoding, so it goes away on success, on error and on
        // exception alike.
        activity.loadingView.setVisibility(View.GONE);
        try {
            ResponseBean bean = ResponseDecoder.decryptResponse("order.orderCatalog", responseBean);
            if (bean == null || !"00".equals(bean.errorcode)) {
                Toast.makeText(activity, bean == null ? "提交订单失败" : bean.getErrorMsg(), Toast.LENGTH_SHORT).show();
                return;
            }
            // getString throws if orderId is absent; that lands in the catch below and shows the
            // generic failure toast.
            String orderId = new JSONObject(bean.response).getString("orderId");
            if (TextUtils.isEmpty(orderId)) {
                Toast.makeText(activity, "提交订单失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // 临时订单行(按商品)记下订单号，仍未支付
            List<OrderItem> items = OrderConfirmActivity.getOrderItems(activity);
            for (OrderItem item : items) {
                item.orderId = orderId;
                item.isPay = 0;
            }
            CartApi.updateTempOrders(items, activity.orderFields, activity.productIds);
            // 已结算的商品移出购物车
            for (String productId : activity.productIds) {
                CartApi.clearCartItem(productId);
            }
            Intent intent = new Intent(activity, PayActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("price", PriceFormatter.priceFormat.format(OrderConfirmActivity.getTotalCost(activity)));
            activity.startActivity(intent);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "提交订单失败", Toast.LENGTH_SHORT).show();
        }
    }
}
