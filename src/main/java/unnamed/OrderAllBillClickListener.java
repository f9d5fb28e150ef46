/*
 * Forwards a click to the fragment's listener, if one is set, as onItemClick with the clicked
 * view, null and 5.
 */
package unnamed;

import android.view.View;

import com.dorsator.fragment.OrderAllBillFragment;

public class OrderAllBillClickListener implements View.OnClickListener {
    final OrderAllBillFragment fragment;

    public OrderAllBillClickListener(OrderAllBillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (OrderAllBillFragment.getListener(this.fragment) != null) {
            OrderAllBillFragment.getListener(this.fragment).onItemClick(v, null, 5);
        }
    }
}
