/*
 * Runnable that, when run, hides the loading indicator of the H5AuthActivity it was built with.
 */
package unnamed;

import com.alipay.sdk.app.H5AuthActivity;

/**
 * 页面加载超时: 收起加载提示
 */
public class AuthTimeoutRunnable implements Runnable {
	final H5AuthActivity activity;

	public AuthTimeoutRunnable(H5AuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		H5AuthActivity.hideLoading(activity);
	}
}
