package unnamed;

import android.view.View;

import com.dorsator.bean.OrderListItem;

public interface OrderItemClickListener {
    /**
     * action lets one listener handle several kinds of click on an item.
     */
    void onItemClick(View v, OrderListItem item, int action);
}
