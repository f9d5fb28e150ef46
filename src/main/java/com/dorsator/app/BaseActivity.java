/*
 * Base for screens without networking: onCreate sets a shared frame layout and registers the
 * activity with BusRegistry, and onDestroy unregisters it. Subclasses call super.onCreate first
 * and then add their own layout with inflateLayout.
 */
package com.dorsator.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.dorsator.R;

import unnamed.BusRegistry;

public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_base);
		BusRegistry.register(this);
	}

	/**
	 * Any failure, such as a missing content_layout or one that is not a RelativeLayout, is
	 * printed and swallowed, so the frame simply stays empty.
	 */
	public void inflateLayout(int layout) {
		try {
			RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
			getLayoutInflater().inflate(layout, contentLayout, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusRegistry.unregister(this);
	}
}
