/*
 * A FragmentActivity that sends requests through the shared RequestSender. Requests from
 * sendRequest come back through the Host callbacks onResponse and onResponseError, which forward
 * to handleResponse and handleError. Those two are empty here, so subclasses override them.
 * sendRequestWithCallbacks bypasses them and goes to the caller's own callback and listener.
 */
package com.dorsator.volley.net;

import android.support.v4.app.FragmentActivity;

import com.android.volley.VolleyError;

import unnamed.ErrorListener;
import unnamed.ResponseCallback;

public class NetBaseFragmentActivity extends FragmentActivity implements RequestSender.Host {

	public void sendRequest(String method, String url, String tag) {
		RequestSender.send(this, this, method, url, tag);
	}

	public void sendRequestWithCallbacks(String method, String url, String tag,
			ResponseCallback<ResponseBean> callback, ErrorListener errorListener) {
		// The method argument is not passed on here, so these responses skip the per-method
		// decryption in RequestSender.
		RequestSender.send(this, url, tag, callback, errorListener);
	}

	public void cancelRequest(String tag) {
		RequestSender.cancel(tag);
	}

	@Override
	public void onResponse(ResponseBean bean) {
		handleResponse(bean);
	}

	@Override
	public void onResponseError(VolleyError error) {
		handleError(error);
	}

	public void handleResponse(ResponseBean bean) {
	}

	public void handleError(VolleyError error) {
	}
}
