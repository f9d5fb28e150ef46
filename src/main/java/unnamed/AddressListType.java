/*
 * Gson type token capturing List<AddressItem>; getType() yields the generic list type for parsing
 * an address array.
 */
package unnamed;

import com.dorsator.bean.AddressItem;
import com.dorsator.fragment.AddressFragment;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class AddressListType extends TypeToken<List<AddressItem>> {
    final AddressFragment fragment;
    public AddressListType(AddressFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public AddressListType() {
        this(null);
    }
}
