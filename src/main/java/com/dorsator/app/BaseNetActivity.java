/*
 * Provides the same frame and BusRegistry handling as BaseActivity but builds on NetBaseActivity,
 * and adds a shared loadingView. Results that arrive through onResponse or onResponseError first
 * hide loadingView and are then passed to the subclass's onSuccess or onError, so subclasses do
 * not have to hide it themselves.
 */
package com.dorsator.app;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.dorsator.R;
import com.dorsator.view.LoadingView;
import com.dorsator.volley.net.NetBaseActivity;
import com.dorsator.volley.net.ResponseBean;

import unnamed.BusRegistry;

public abstract class BaseNetActivity extends NetBaseActivity {
	public LoadingView loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_base);
		BusRegistry.register(this);
		// loadingView is null until this line runs, so subclasses must call super.onCreate before
		// they touch it.
		loadingView = (LoadingView) findViewById(R.id.loading);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusRegistry.unregister(this);
	}

	public void inflateLayout(int layout) {
		try {
			RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
			getLayoutInflater().inflate(layout, contentLayout, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(ResponseBean bean) {
		// The view is hidden before onSuccess runs, so a subclass can show it again when it starts
		// a follow-up request from inside the callback.
		loadingView.setVisibility(View.GONE);
		onSuccess(bean);
	}

	@Override
	public void onResponseError(VolleyError err) {
		loadingView.setVisibility(View.GONE);
		onError(err);
	}

	/**
	 * 网络返回后处理
	 */
	public abstract void onSuccess(ResponseBean bean);

	/**
	 * 网络异常后处理
	 */
	public abstract void onError(VolleyError err);
}
