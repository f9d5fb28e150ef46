/*
 * Binds each bill row with the shared OrderFlowAdapter.bindOrder. It then shows a pay button for
 * status 1 or 11 and a refund button for status 2, 3 or 4, so a row has at most one of them. Pay
 * taps call payListener with code 1, refund taps call refundListener with code 3, and row taps
 * call statusListener with code 4.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorsator.bean.OrderListItem;

import java.util.List;

/**
 * 全部账单: 待付款/付款失败的订单可去支付, 已付款未送达的可申请退款, 点击行查看订单流程
 */
public class OrderAllBillAdapter extends BaseListAdapter<OrderListItem> {
	private OrderItemClickListener payListener;
	private OrderItemClickListener refundListener;
	private OrderItemClickListener statusListener;

	public OrderAllBillAdapter(Context context, List<OrderListItem> items, OrderItemClickListener payListener,
			OrderItemClickListener refundListener, OrderItemClickListener statusListener) {
		super(context, items);
		this.payListener = payListener;
		this.refundListener = refundListener;
		this.statusListener = statusListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_order_bill, null);
		}
		final OrderListItem item = getItem(position);
		OrderFlowAdapter.bindOrder(context, convertView, item, statusListener);
		View payButton = convertView.findViewById(R.id.btn_order_pay);
		View refundButton = convertView.findViewById(R.id.btn_order_refund);
		// Example: status 11 shows only pay, status 3 shows only refund, and status 5 or null
		// shows neither.
		boolean unpaid = "1".equals(item.status) || "11".equals(item.status);
		boolean inProgress = "2".equals(item.status) || "3".equals(item.status) || "4".equals(item.status);
		payButton.setVisibility(unpaid ? View.VISIBLE : View.GONE);
		refundButton.setVisibility(inProgress ? View.VISIBLE : View.GONE);
		// Listeners are set again on every bind, so a recycled row always acts on the item it now
		// shows. A null listener makes the tap do nothing.
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (payListener != null) {
					payListener.onItemClick(v, item, 1);
				}
			}
		});
		refundButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refundListener != null) {
					refundListener.onItemClick(v, item, 3);
				}
			}
		});
		return convertView;
	}
}
