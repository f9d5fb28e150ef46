/*
 * Shows a web page in a WebView under a header bar, taking the page title and address from the
 * Intent extras "title" and "url" that start() puts there. onCreate places this screen's layout
 * inside the base frame, sets up the WebView and loads the address. The back key and the header
 * back button follow one order: first hide a visible loading view, then step back through the
 * WebView history, and only then leave the activity.
 */
package com.dorsator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorsator.R;
import com.dorsator.app.BaseNetActivity;
import com.dorsator.volley.net.ResponseBean;

import unnamed.WebPageClient;

/**
 * 网页浏览
 * 
 */
public class WebViewActivity extends BaseNetActivity implements
		View.OnClickListener {
	private WebView webView = null;
	private String title = "";
	private String url;
	private View backButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come after super.onCreate, which sets the base layout that holds content_layout;
		// the findViewById calls below only find views once this has inflated them.
		inflateLayout(R.layout.public_webview);
		// getStringExtra returns null for a missing extra, so title and url are null when the
		// activity is not opened through start().
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");

		backButton=findViewById(R.id.head_back);
		backButton.setOnClickListener(this);
		TextView titleView=(TextView) findViewById(R.id.head_title);
		titleView.setText(title);
		webView = (WebView) findViewById(R.id.webview);

		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setWebViewClient(new WebPageClient(this));
		webView.setWebChromeClient(new WebChromeClient());

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// Together with setLoadWithOverviewMode on the next line, the wide viewport makes a page
		// open zoomed out so that its full width fits the screen.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// A visible loadingView takes the first back press by itself, so the user has to press
		// again before any navigation happens; loadingView is assigned in
		// BaseNetActivity.onCreate.
		if (loadingView.getVisibility() == View.VISIBLE) {

			loadingView.setVisibility(View.GONE);
		} else {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView must not be used after destroy().
		webView.destroy();
		super.onDestroy();
	}

	/**
	 * Both result hooks are empty because nothing in this activity starts a request.
	 */
	@Override
	public void onError(VolleyError err) {
	}

	@Override
	public void onSuccess(ResponseBean bean) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.head_back:
			// Going through onBackPressed keeps the header button in the same loading, history,
			// finish order as the hardware back key.
			onBackPressed();
			break;
		}
	}
	/**
	 * Does nothing when mContext is null.
	 */
	public static void start(Context mContext,String title,String url) {
		if(mContext!=null) {
			Intent intent = new Intent(mContext, WebViewActivity.class).putExtra("title",title).putExtra("url",url);
			mContext.startActivity(intent);
		}
	}
}
