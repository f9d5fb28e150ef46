/*
 * Handles the app.updateVersion response. When errorcode is "00" and the response is non-empty, it
 * compares the server's versionCode with the installed package's versionCode. If the server's is
 * higher and the activity is not finishing, it opens UpdateVersionActivity with the description,
 * download url, tag and isoptional flag. Every failure, including unparsable JSON or a non-numeric
 * versionCode, is printed and ignored.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dorsator.activity.UpdateVersionActivity;
import com.dorsator.volley.net.ResponseBean;

import org.json.JSONObject;

/**
 * 版本检查(app.updateVersion)：服务端版本比本机新时弹出升级提示
 */
public class UpdateSuccessListener implements ResponseCallback<ResponseBean> {
    final Activity activity;

    public UpdateSuccessListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ResponseBean bean) {
        try {
            ResponseDecoder.decryptResponse("app.updateVersion", bean);
            if (bean == null || !"00".equals(bean.errorcode) || TextUtils.isEmpty(bean.response)) {
                return;
            }
            JSONObject object = new JSONObject(bean.response);
            // A missing versionCode becomes 0, which is not above a positive installed version, so
            // no prompt appears.
            int serverVersion = Integer.parseInt(object.optString("versionCode", "0").trim());
            int appVersion = this.activity.getPackageManager()
                    .getPackageInfo(this.activity.getPackageName(), 0).versionCode;
            Logger.logDebug("app.updateVersion", "server:" + serverVersion + " app:" + appVersion);
            if (serverVersion > appVersion && !this.activity.isFinishing()) {
                // tag and isoptional fall back to "1" and "0" both when absent and when present
                // but empty.
                String tag = object.optString("tag", "1");
                String isOptional = object.optString("isoptional", "0");
                Intent intent = new Intent(this.activity, UpdateVersionActivity.class)
                        .putExtra("desc", object.optString("desc", ""))
                        .putExtra("url", object.optString("url", ""))
                        .putExtra("tag", TextUtils.isEmpty(tag) ? "1" : tag)
                        .putExtra("isoptional", TextUtils.isEmpty(isOptional) ? "0" : isOptional);
                this.activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
