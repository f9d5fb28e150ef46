package unnamed;

import android.view.View;

import com.dorsator.fragment.OrderFlowFragment;

public class OrderFlowClickListener implements View.OnClickListener {
    final OrderFlowFragment summary;

    public OrderFlowClickListener(OrderFlowFragment summary) {
        this.summary = summary;
    }

    @Override
    public void onClick(View v) {
        if (OrderFlowFragment.getListener(this.summary) != null) {
            OrderFlowFragment.getListener(this.summary).onItemClick(v, null, 5);
        }
    }
}
