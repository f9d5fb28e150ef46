package unnamed;

import com.dorsator.bean.OrderListItem;
import com.dorsator.fragment.OrderFragment;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class OrderListType extends TypeToken<List<OrderListItem>> {
    final OrderFragment summary;
    public OrderListType(OrderFragment summary) {
        super();
        this.summary = summary;
    }
}
