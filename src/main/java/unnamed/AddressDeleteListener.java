/*
 * Handles the server reply to an address delete request. It hides the fragment's error view and
 * loading indicator and decodes the reply. On a confirmed result it removes the selected address
 * from the local store, the fragment's list and its adapter. The selected address shared with the
 * fragment is cleared at the end in every case, so the next delete starts from a fresh selection.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dorsator.fragment.AddressFragment;
import com.dorsator.volley.net.ResponseBean;

import org.json.JSONObject;

/**
 * 删除地址响应
 *
 */
public class AddressDeleteListener implements ResponseCallback<ResponseBean> {
    final AddressFragment fragment;

    public AddressDeleteListener(AddressFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onResponse(ResponseBean responseBean) {
        boolean result = false;
        String ret = null;//请求结果。

        AddressFragment.getErrorView(fragment).setVisibility(View.GONE);
        fragment.hideLoading();
        try {
            // Only errorcode "00" leads to JSON parsing. Any other code shows the server's msg as
            // a toast.
            ResponseBean bean = ResponseDecoder.decryptResponse("app.updateVersion", responseBean);
            if ("00".equals(bean.errorcode)) {
                JSONObject json = new JSONObject(bean.response);
                ret = json.getString("result");
                // Deletion counts as confirmed only when result is exactly "0". Any other value,
                // including an empty one, shows the failure toast.
                if (!TextUtils.isEmpty(ret) && ret.equals("0")) {
                    result = true;
                }

                if (result) {
                    Toast.makeText(this.fragment.activity, "操作已提交", Toast.LENGTH_SHORT).show();
                    //如果删除成功，则更新地址信息。
                    if (AddressFragment.getSelectedAddress(fragment) != null) {
                        // The list and adapter change only when the local delete reports success,
                        // so the screen keeps rows the table still holds. An exception thrown here
                        // is caught below.
                        if (AddressStore.deleteAddress(AddressFragment.getSelectedAddress(fragment).id)) {
                            AddressFragment.getAddresses(fragment).remove(AddressFragment.getSelectedAddress(fragment));
                            AddressFragment.getAddressAdapter(fragment).updateData(AddressFragment.getAddresses(fragment));
                        }
                    }
                } else {
                    Toast.makeText(this.fragment.activity, "操作失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this.fragment.activity, bean.msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits after the try block, so the selection is cleared even when parsing or the
        // delete throws.
        AddressFragment.setSelectedAddress(fragment, null);
    }
}
