/*
 * Handles the home page reply: it decodes the reply, parses the item array into ActiveInfo_item
 * objects, and feeds them to the fragment's carousel. A non-"00" errorcode shows the server's msg
 * instead. Parse errors are printed and leave the carousel unchanged.
 */
package unnamed;

import android.widget.Toast;

import com.dorsator.bean.ActiveInfo_item;
import com.dorsator.fragment.HomeFragment;
import com.dorsator.volley.net.ResponseBean;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取主页活动列表信息
 */
public class HomeResponseListener implements ResponseCallback<ResponseBean> {
    final HomeFragment fragment;

    public HomeResponseListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(ResponseBean responseBean) {
        // Decoding happens before the try, so an exception thrown here reaches the caller.
        ResponseBean bean = ResponseDecoder.decryptResponse("app.updateVersion", responseBean);
        try {
            if ("00".equals(bean.errorcode)) {
                JSONObject json = new JSONObject(bean.response);
                JSONArray array = json.getJSONArray("item");
                List<ActiveInfo_item> data;
                Type type = new HomeItemListType(this).getType();
                data = new JsonParser().fromJson(array.toString(), type);
                // A null or empty list keeps the carousel's previous data.
                if (data != null && data.size() > 0) {
                    // 刷新轮播图
                    HomeFragment.getCarousel(this.fragment).setData(data);
                }
            } else {
                Toast.makeText(this.fragment.activity, bean.msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
