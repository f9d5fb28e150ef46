/*
 * Base for activities that host fragments: it sets the fragment frame layout and exposes its
 * loading view. It adds no BusRegistry registration and no response handling of its own.
 */
package com.dorsator.app;

import android.os.Bundle;

import com.dorsator.R;
import com.dorsator.view.LoadingView;
import com.dorsator.volley.net.NetBaseFragmentActivity;

public abstract class BaseNetFragmentActivity extends NetBaseFragmentActivity {

	public LoadingView loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_base_fragment);
		// loadingView stays null until super.onCreate has run in the subclass.
		loadingView = (LoadingView) findViewById(R.id.loading);
	}

}
