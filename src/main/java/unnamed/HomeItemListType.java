/*
 * Gson type token for List<ActiveInfo_item>. HomeResponseListener uses it to parse the carousel
 * array.
 */
package unnamed;

import com.dorsator.bean.ActiveInfo_item;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class HomeItemListType extends TypeToken<List<ActiveInfo_item>> {
    final HomeResponseListener listener;

    HomeItemListType(HomeResponseListener listener) {
        super();
        this.listener = listener;
    }
}
