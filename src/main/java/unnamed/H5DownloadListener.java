/*
 * When the web page starts a download, opens its URL in a new task with an ACTION_VIEW intent. Any
 * failure, such as no app being able to handle the URL, is printed and ignored.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.alipay.sdk.app.H5AuthActivity;

/**
 * 页面里的下载交给浏览器
 */
public class H5DownloadListener implements DownloadListener {
	final H5AuthActivity activity;

	public H5DownloadListener(H5AuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
