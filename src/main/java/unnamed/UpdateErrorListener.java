/*
 * On a failed app.updateVersion check, only logs the error message at debug level; the user sees
 * nothing and the activity is not touched.
 */
package unnamed;

import android.app.Activity;

import com.android.volley.VolleyError;

/**
 * 版本检查失败：不打扰用户，下次启动再查
 */
public class UpdateErrorListener implements ErrorListener {
    final Activity activity;

    public UpdateErrorListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(VolleyError error) {
        Logger.logDebug("app.updateVersion", "check failed: " + (error == null ? "" : error.getMessage()));
    }
}
