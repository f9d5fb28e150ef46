/*
 * Shows one progress dialog over the given activity while a page loads. start builds the dialog
 * lazily and shows it only if it is not already showing. stop dismisses it and drops the
 * reference, so the next start builds a fresh dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * H5 页面加载中的提示
 */
public class AuthHelper {
	private final Activity activity;
	private ProgressDialog dialog;

	public AuthHelper(Activity activity) {
		this.activity = activity;
	}

	public void start() {
		// Nothing is shown for an activity that is already finishing.
		if (activity.isFinishing()) {
			return;
		}
		if (dialog == null) {
			dialog = new ProgressDialog(activity);
			dialog.setMessage("正在加载");
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public boolean isRunning() {
		return dialog != null && dialog.isShowing();
	}

	public void stop() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
