/*
 * A Fragment base that sends requests through the shared RequestSender, using its attached
 * activity as the context. As a Host, it leaves onResponse and onResponseError to subclasses,
 * which receive the decrypted responses from sendRequest. canGoBack and goBack default to no inner
 * levels and no action.
 */
package com.dorsator.volley.net;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import unnamed.ErrorListener;
import unnamed.ResponseCallback;

public abstract class NetFragment extends Fragment implements RequestSender.Host {
	public Activity activity;
	public Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The activity and context fields stay null until the fragment is attached.
		this.context = activity;
	}

	public void sendRequest(String method, String url, String tag) {
		// Requires onAttach to have run first, because a null activity has no application context
		// to build the queue from.
		RequestSender.send(activity, this, method, url, tag);
	}

	public void sendRequest(String method, String url, String tag,
			ResponseCallback<ResponseBean> callback, ErrorListener errorListener) {
		RequestSender.send(activity, url, tag, callback, errorListener);
	}

	public void cancelRequest(String tag) {
		RequestSender.cancel(tag);
	}

	/** 页面内是否有可返回的层级 */
	public boolean canGoBack() {
		return false;
	}

	public void goBack() {
	}
}
