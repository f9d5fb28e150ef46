package unnamed;

import android.view.View;

import com.dorsator.fragment.OrderAllBillFragment;

public class OrderAllBillClickListener implements View.OnClickListener {
    final OrderAllBillFragment summary;

    public OrderAllBillClickListener(OrderAllBillFragment summary) {
        this.summary = summary;
    }

    @Override
    public void onClick(View v) {
        if (OrderAllBillFragment.getListener(this.summary) != null) {
            OrderAllBillFragment.getListener(this.summary).onItemClick(v, null, 5);
        }
    }
}
