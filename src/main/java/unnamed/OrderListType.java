/*
 * Gson type token capturing List<OrderListItem>; getType() gives the generic type for parsing an
 * order array.
 */
package unnamed;

import com.dorsator.bean.OrderListItem;
import com.dorsator.fragment.OrderFragment;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class OrderListType extends TypeToken<List<OrderListItem>> {
    final OrderFragment fragment;
    public OrderListType(OrderFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
