/*
 * Handles the minus button of a product row. It reads the count shown on screen, lowers it by one
 * with a floor of zero, updates the minus button's state and the item's count, and saves a
 * temporary unpaid order for the logged-in account through CartApi. The count listener is told
 * only if that save succeeds, but the new count is always shown.
 */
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
	final ImageView minusButton;

	MinusClickListener(ProductAdapter adapter, int position,
			TextView countView, ImageView minusButton) {
		this.adapter = adapter;
		this.position = position;
		this.countView = countView;
		this.minusButton = minusButton;
	}

	@Override
	public void onClick(View view) {
		CategoryItem item = adapter.items.get(position);
		// For example, "3" becomes 2, while "1", "0" or empty text gives 0; text that is not a
		// number throws NumberFormatException.
		int num = 0;
		if (!"1".equals(countView.getText().toString())
				&& !"0".equals(countView.getText().toString())
				&& !TextUtils.isEmpty(countView.getText().toString())) {
			num = Integer.valueOf(countView.getText().toString()) - 1;
		}

		adapter.updateCountButton(num, minusButton);
		OrderItem orderItem = new OrderItem();
		orderItem.quantity = num;
		orderItem.productId = item.productId;
		orderItem.userAccount = DefaultApplication.getLoginAccount();
		orderItem.isPay = 0;
		// The item's count changes even when saving fails, so the screen and the item can differ
		// from the saved order.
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
