/*
 * The fragment version of the network base. onCreateView inflates a frame that holds a loading
 * view and a content area and keeps references to both. Subclasses call super.onCreateView, add
 * their own layout with inflateLayout and return rootView. Network results hide the loading view
 * before they reach onSuccess or onError, and isLoading and hideLoading let subclasses check or
 * clear it.
 */
package com.dorsator.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.dorsator.R;
import com.dorsator.view.LoadingView;
import com.dorsator.volley.net.NetFragment;
import com.dorsator.volley.net.ResponseBean;

public abstract class BaseNetFragment extends NetFragment {

	public LoadingView loadingView;
	private RelativeLayout contentLayout=null;
	public View rootView=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the layout params declared on the frame's root element are not
		// applied.
		rootView=inflater.inflate(R.layout.public_base_fragment,null);
		loadingView = (LoadingView) rootView.findViewById(R.id.loading);
		contentLayout = (RelativeLayout) rootView.findViewById(R.id.content_layout);
		return rootView;
	}

	/**
	 * Only valid after onCreateView, because contentLayout is null before then. Since attachToRoot
	 * is true, inflate returns contentLayout itself and not the root of the new layout. If
	 * inflation throws, the result is null.
	 */
	public View inflateLayout(LayoutInflater inflater,int layout) {
		View view=null;
		try {
			view=inflater.inflate(layout,  contentLayout,true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	public boolean isLoading() {
		return loadingView.getVisibility()==View.VISIBLE;
	}

	public void hideLoading() {
		// The check only skips setting the visibility when it is already hidden.
		if(loadingView.getVisibility()==View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
		}
	}

	public abstract void onVisibilityChanged(boolean isVisibleToUser);

	@Override
	public void onResponse(ResponseBean bean) {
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
