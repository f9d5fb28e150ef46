package com.dorsator.volley.net;

import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.dorsator.view.slidemenu.SlidingMenu;

/**
 * A fragment activity hosting a SlidingMenu: setContentView puts the layout above (the content),
 * setBehindContentView puts the menu behind it; the SlidingMenu itself is the window's content.
 * Answers of the default request path go to onSuccess/onError.
 */
public abstract class NetSlidingFrafmentActivity extends NetBaseFragmentActivity {

	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		// Created on first use, so setContentView and setBehindContentView can be called in either
		// order.
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	private void attachSlidingMenu() {
		// Attached only once; whichever of the two setters runs second finds it already has a
		// parent.
		if (getSlidingMenu().getParent() == null) {
			// super is called directly because this class's own setContentView would put the
			// SlidingMenu inside itself.
			super.setContentView(slidingMenu, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated without a parent, so the layout root's own layout params are dropped.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		getSlidingMenu().setContent(view);
		attachSlidingMenu();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// The params are ignored; the view becomes the SlidingMenu's content as it is.
		setContentView(view);
	}

	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	public void setBehindContentView(View view) {
		getSlidingMenu().setMenu(view);
		attachSlidingMenu();
	}

	/**
	 * Toggles the menu: opens it when the content shows, shows the content when the menu is open.
	 */
	public void toggle() {
		getSlidingMenu().toggle();
	}

	@Override
	public void onResponse(ResponseBean bean) {
		onSuccess(bean);
	}

	@Override
	public void onResponseError(VolleyError error) {
		onError(error);
	}

	public abstract void onSuccess(ResponseBean response);

	public abstract void onError(VolleyError error);
}
