/*
 * Binds each OrderItem to one row of the order confirmation goods list, showing its name,
 * attribute, quantity and offer price; rows come from item_order_goods and are recycled by the
 * list view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsator.bean.OrderItem;

import java.util.List;

/**
 * 确认订单页的商品列表
 */
public class OrderListAdapter extends BaseListAdapter<OrderItem> {

	public OrderListAdapter(Context context, List<OrderItem> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is and only a fresh one is inflated, so every field below
		// must be set on each call to overwrite the previous item's text.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_order_goods, null);
		}
		OrderItem item = getItem(position);
		TextView nameText = (TextView) convertView.findViewById(R.id.tv_goods_name);
		TextView attributeText = (TextView) convertView.findViewById(R.id.tv_goods_attribute);
		TextView countText = (TextView) convertView.findViewById(R.id.tv_goods_count);
		TextView priceText = (TextView) convertView.findViewById(R.id.tv_goods_price);
		nameText.setText(item.name);
		attributeText.setText(item.attribute);
		countText.setText("x" + item.quantity);
		// offerPrice is first formatted by PriceFormatter, then passed as the argument of the
		// goods_price string resource; a quantity of 3 shows as "x3" above.
		priceText.setText(String.format(context.getString(R.string.goods_price),
				PriceFormatter.priceFormat.format(item.offerPrice)));
		return convertView;
	}
}
