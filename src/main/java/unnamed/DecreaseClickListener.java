/*
 * Handles the minus button of one bound cart row. It lowers the shown quantity by one, never below
 * 1, then saves the goods item and a temporary unpaid order line for the logged-in account through
 * CartApi.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsator.app.DefaultApplication;
import com.dorsator.bean.CategoryItem;
import com.dorsator.bean.OrderItem;

class DecreaseClickListener  implements View.OnClickListener{
    final CategoryAdapter2 adapter;
    final int position;
    final TextView countView;
    final ImageView reduceButton;
    DecreaseClickListener(CategoryAdapter2 adapter, int position, TextView countView, ImageView reduceButton){
        this.adapter = adapter;
        this.position = position;
        this.countView = countView;
        this.reduceButton = reduceButton;
    }

    @Override
    public void onClick(View v) {
        final CategoryItem item = adapter.items.get(position);

        int quantity = 1;
        // Text of 1, 0 or empty yields 1; otherwise the result is one less than the shown number,
        // so 3 gives 2. Non-numeric text makes Integer.valueOf throw.
        if(!"1".equals(countView.getText().toString())
                && !"0".equals(countView.getText().toString())
                && !TextUtils.isEmpty(countView.getText().toString())){
            quantity = Integer.valueOf(countView.getText().toString()) - 1;
        }
        adapter.updateDecreaseButton(quantity, reduceButton);

        OrderItem orderItem = new OrderItem();
        orderItem.quantity = quantity;
        orderItem.productId = item.productId;
        orderItem.userAccount = DefaultApplication.getLoginAccount();
        orderItem.isPay = 0;

        // Keeps the adapter's item in step, so a later rebind shows the same count.
        item.count = orderItem.quantity;

        boolean good = CartApi.saveGoodsItem(item);
        boolean order = CartApi.saveTempOrder(orderItem);
        Logger.logVerbose("SimpleCarAdapter","reduce good:" + good + ";order:" + order );

        // The selection callback fires only when both saves report success, but the shown count
        // below is updated either way.
        if(good && order && adapter.itemListener != null){
            adapter.itemListener.onCategorySelected(item);
        }

        countView.setText(quantity + "");
    }
}
