/*
 * Binds tracked orders: each row shows name, amount, time and status through bindOrder. An urge
 * button appears only for status 2, 3 or 4 and calls urgeListener with code 2, while row taps give
 * code 4. OrderAllBillAdapter uses the same bindOrder, so both lists format rows alike.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsator.bean.OrderListItem;

import java.util.List;

/**
 * 跟踪订单(已付款、处理中的订单): 催单按钮, 点击行查看订单流程
 */
public class OrderFlowAdapter extends BaseListAdapter<OrderListItem> {
	private OrderItemClickListener urgeListener;
	private OrderItemClickListener statusListener;

	public OrderFlowAdapter(Context context, List<OrderListItem> items,
			OrderItemClickListener urgeListener, OrderItemClickListener statusListener) {
		super(context, items);
		this.urgeListener = urgeListener;
		this.statusListener = statusListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_order_flow, null);
		}
		final OrderListItem item = getItem(position);
		bindOrder(context, convertView, item, statusListener);
		View urgeButton = convertView.findViewById(R.id.btn_order_urge);
		// The same 2 to 4 range decides the refund button in the bill list, so a change of status
		// codes must be made in both adapters.
		boolean inProgress = "2".equals(item.status) || "3".equals(item.status) || "4".equals(item.status);
		urgeButton.setVisibility(inProgress ? View.VISIBLE : View.GONE);
		// The listener is replaced on every bind, so a recycled row urges its current order. A
		// null urgeListener makes the tap do nothing.
		urgeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (urgeListener != null) {
					urgeListener.onItemClick(v, item, 2);
				}
			}
		});
		return convertView;
	}

	/** 订单行的名称、金额、时间、状态, 点击行查看订单流程(两个订单列表共用) */
	static void bindOrder(Context context, View row, final OrderListItem item, final OrderItemClickListener statusListener) {
		((TextView) row.findViewById(R.id.tv_order_name)).setText(item.orderName);
		((TextView) row.findViewById(R.id.tv_order_amount)).setText(String.format(context.getString(R.string.goods_price),
				PriceFormatter.priceFormat.format(item.amount)));
		((TextView) row.findViewById(R.id.tv_order_time)).setText(item.orderTime);
		((TextView) row.findViewById(R.id.tv_order_status)).setText(item.getStatusStr());
		// The row's click listener is replaced on each bind so it refers to the item now shown.
		// The amount goes through PriceFormatter.priceFormat and then into the goods_price format
		// string. A null statusListener makes row taps do nothing.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (statusListener != null) {
					statusListener.onItemClick(v, item, 4);
				}
			}
		});
	}
}
