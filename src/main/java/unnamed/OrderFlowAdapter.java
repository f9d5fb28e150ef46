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
		TextView nameText = (TextView) convertView.findViewById(R.id.tv_order_name);
		TextView amountText = (TextView) convertView.findViewById(R.id.tv_order_amount);
		TextView timeText = (TextView) convertView.findViewById(R.id.tv_order_time);
		TextView statusText = (TextView) convertView.findViewById(R.id.tv_order_status);
		View urgeButton = convertView.findViewById(R.id.btn_order_urge);
		nameText.setText(item.orderName);
		amountText.setText(String.format(context.getString(R.string.goods_price),
				PriceFormatter.priceFormat.format(item.amount)));
		timeText.setText(item.orderTime);
		statusText.setText(item.getStatusStr());
		boolean inProgress = "2".equals(item.status) || "3".equals(item.status) || "4".equals(item.status);
		urgeButton.setVisibility(inProgress ? View.VISIBLE : View.GONE);
		urgeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (urgeListener != null) {
					urgeListener.onItemClick(v, item, 2);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (statusListener != null) {
					statusListener.onItemClick(v, item, 4);
				}
			}
		});
		return convertView;
	}
}
