/*
 * Robolectric test of how H5AuthActivity handles its url extra and the back key; tearDown calls
 * settle so that work the screens started ends before the next test.
 */
package com.alipay.sdk.app;

import static com.dorsator.ShopTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AuthResult;

@RunWith(RobolectricTestRunner.class)
public class H5AuthActivityTest {

	@After
	public void tearDown() throws Exception {
		settle();
	}

	private static H5AuthActivity open(Intent intent) {
		return Robolectric.buildActivity(H5AuthActivity.class, intent).setup().get();
	}

	@Test
	public void loadsHttpUrlsClosesOnOthersAndBackSetsTheEmptyResult() {
		String url = "https://mclient.alipay.com/h5/auth?id=1";
		H5AuthActivity page = open(new Intent().putExtra("url", url));
		assertFalse(page.isFinishing());
		// The WebView is the first child of the layout placed in the content view.
		ViewGroup layout = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf((WebView) layout.getChildAt(0)).getLastLoadedUrl());

		// Cleared first so the assertion shows that onBackPressed set the empty result and not an
		// earlier test.
		AuthResult.result = null;
		page.onBackPressed();
		assertEquals(AuthResult.empty(), AuthResult.result);
		assertTrue(page.isFinishing());

		// With no url, a non-http scheme or an empty url, the activity is already finishing after
		// setup.
		assertTrue(open(new Intent()).isFinishing());
		assertTrue(open(new Intent().putExtra("url", "alipays://platformapi/startapp")).isFinishing());
		assertTrue(open(new Intent().putExtra("url", "")).isFinishing());
	}
}
