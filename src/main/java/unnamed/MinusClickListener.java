package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsator.app.DefaultApplication;
import com.dorsator.bean.CategoryItem;
import com.dorsator.bean.OrderItem;

class MinusClickListener implements View.OnClickListener {
	final ProductAdapter adapter;
	final int position;
	final TextView countView;
	final ImageView collectView;

	MinusClickListener(ProductAdapter adapter, int position,
			TextView countView, ImageView collectView) {
		this.adapter = adapter;
		this.position = position;
		this.countView = countView;
		this.collectView = collectView;
	}

	@Override
	public void onClick(View view) {
		CategoryItem item = adapter.items.get(position);
		int num = 0;
		if (!"1".equals(countView.getText().toString())
				&& !"0".equals(countView.getText().toString())
				&& !TextUtils.isEmpty(countView.getText().toString())) {
			num = Integer.valueOf(countView.getText().toString()) - 1;
		}

		adapter.updateCountButton(num, collectView);
		OrderItem orderItem = new OrderItem();
		orderItem.quantity = num;
		orderItem.productId = item.productId;
		orderItem.userAccount = DefaultApplication.getLoginAccount();
		orderItem.isPay = 0;
		item.count = orderItem.quantity;
		boolean isSucc = CartApi.saveTempOrder(orderItem);
		if (isSucc) {
			if (adapter.countListener != null) {
				adapter.countListener.onCategorySelected(item);
			}
		}
		countView.setText("" + num);
	}
}
