/*
 * WebViewClient for the H5 auth page: each page start shows the loading indicator and posts a
 * timeout, and each finish hides it and removes the timeout. SSL errors ask the user once per host
 * and certificate. The quit url and the Exit button both set AuthResult.result before finishing
 * the activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.H5AuthActivity;
import com.alipay.sdk.app.m;

/**
 * H5 授权页: 加载提示、超时、出错与结束页(sdklite://h5quit)的处理
 */
public class H5WebViewClient extends WebViewClient {
	/**
	 * Delay in milliseconds, 30 seconds, between a page start and the timeout runnable.
	 */
	private static final long TIMEOUT = 30000;
	final H5AuthActivity activity;
	/**
	 * Host and certificate text of the one site the user chose to continue on; null until then.
	 */
	private String acceptedSite = null;

	public H5WebViewClient(H5AuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		H5AuthActivity.showLoading(activity);
		H5AuthActivity.getHandler(activity).postDelayed(H5AuthActivity.getTimeoutRunnable(activity), TIMEOUT);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		H5AuthActivity.hideLoading(activity);
		// Removing the callback keeps the timeout from firing after the page has finished.
		H5AuthActivity.getHandler(activity).removeCallbacks(H5AuthActivity.getTimeoutRunnable(activity));
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		H5AuthActivity.setError(activity);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
		// The key joins host and certificate with a newline, so the same host with another
		// certificate asks again.
		final String site = Uri.parse(error.getUrl()).getHost() + "\n" + error.getCertificate();
		// The load proceeds without a dialog only when the activity flag is set and the key
		// matches the accepted one.
		if (H5AuthActivity.isSslAccepted(activity) && site.equals(acceptedSite)) {
			handler.proceed();
			return;
		}
		// A finishing activity gets no dialog; the load is cancelled instead.
		if (activity.isFinishing()) {
			handler.cancel();
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle("安全警告")
				.setMessage("无法校验该站点的证书，继续访问可能存在风险，是否继续？")
				.setCancelable(false)
				.setPositiveButton("继续", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						H5AuthActivity.setSslAccepted(activity, true);
						acceptedSite = site;
						handler.proceed();
					}
				})
				.setNegativeButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
						H5AuthActivity.setError(activity);
						m error = m.a(m.NETWORK_ERROR.g);
						// The error result is stored before finish, with an empty third part.
						AuthResult.result = AuthResult.create(error.g, error.h, "");
						activity.finish();
					}
				})
				.show();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// An empty url is consumed and never loaded.
		if (TextUtils.isEmpty(url)) {
			return true;
		}
		if (url.startsWith("sdklite://h5quit")) {
			String result = null;
			try {
				result = Uri.parse(url).getQueryParameter("result");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// No result value stores the empty result; "resultStatus=..." text is kept as it is;
			// any other text, such as "abc", is wrapped with the success status.
			if (TextUtils.isEmpty(result)) {
				AuthResult.result = AuthResult.empty();
			} else if (result.startsWith("resultStatus=")) {
				AuthResult.result = result;
			} else {
				AuthResult.result = AuthResult.create(m.SUCCEEDED.g, m.SUCCEEDED.h, result);
			}
			activity.finish();
			return true;
		}
		// Urls that WebUtils accepts load in the WebView; others go to an ACTION_VIEW intent, and
		// a failure to start it is only printed.
		if (WebUtils.isValidUrl(url)) {
			return false;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
