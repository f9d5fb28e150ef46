/*
 * A WebViewClient that shows the activity's loading view when a page starts loading and hides it
 * when the page finishes, calling the superclass first each time.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorsator.activity.WebViewActivity;

public class WebPageClient extends WebViewClient{

	final WebViewActivity activity;
	
	public WebPageClient(WebViewActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.loadingView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.loadingView.setVisibility(View.GONE);
	}
}
