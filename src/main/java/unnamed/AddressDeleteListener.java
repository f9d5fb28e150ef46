package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dorsator.bean.AddressItem;
import com.dorsator.fragment.AddressFragment;
import com.dorsator.volley.net.ResponseBean;

import org.json.JSONObject;

/**
 * 删除地址响应
 *
 */
public class AddressDeleteListener implements ResponseCallback<ResponseBean> {
    final AddressFragment summary;

    public AddressDeleteListener(AddressFragment summary) {
        this.summary = summary;
    }
    @Override
    public void onResponse(ResponseBean responseBean) {
        boolean result = false;
        String ret = null;//请求结果。

        AddressFragment.getErrorView(summary).setVisibility(View.GONE);
        summary.hideLoading();
        try {
            ResponseBean bean = ResponseDecoder.decryptResponse("app.updateVersion", responseBean);
            if ("00".equals(bean.errorcode)) {
                JSONObject json = new JSONObject(bean.response);
                ret = json.getString("result");
                if (!TextUtils.isEmpty(ret) && ret.equals("0")) {
                    result = true;
                }

                if (result) {
                    Toast.makeText(this.summary.activity, "操作已提交", Toast.LENGTH_SHORT).show();
                    //如果删除成功，则更新地址信息。
                    if (AddressFragment.getSelectedAddress(summary) != null) {
                        if (AddressStore.deleteAddress(AddressFragment.getSelectedAddress(summary).id)) {
                            AddressFragment.getAddresses(summary).remove(AddressFragment.getSelectedAddress(summary));
                            AddressFragment.getAddressAdapter(summary).updateData(AddressFragment.getAddresses(summary));
                        }
                    }
                } else {
                    Toast.makeText(this.summary.activity, "操作失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this.summary.activity, bean.msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AddressFragment.setSelectedAddress(summary, (AddressItem) null);
    }
}
