package unnamed;

import com.dorsator.bean.AddressItem;
import com.dorsator.fragment.AddressFragment;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class AddressListType extends TypeToken<List<AddressItem>> {
    final AddressFragment summary;
    public AddressListType(AddressFragment summary) {
        super();
        this.summary = summary;
    }

    public AddressListType() {
        this(null);
    }
}
