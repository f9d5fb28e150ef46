/*
 * Forwards a click to the fragment's listener, if one is set, as onItemClick with the clicked
 * view, null and 5.
 */
package unnamed;

import android.view.View;

import com.dorsator.fragment.OrderFlowFragment;

public class OrderFlowClickListener implements View.OnClickListener {
    final OrderFlowFragment fragment;

    public OrderFlowClickListener(OrderFlowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (OrderFlowFragment.getListener(this.fragment) != null) {
            OrderFlowFragment.getListener(this.fragment).onItemClick(v, null, 5);
        }
    }
}
