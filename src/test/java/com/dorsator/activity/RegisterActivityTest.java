/*
 * Registers a new account through the registration screen and checks that it lands on the home
 * screen, that the server knows the account and that the account is saved in the "user_info_2"
 * preferences.
 */
package com.dorsator.activity;

import static com.dorsator.ShopTestSupport.freshDatabase;
import static com.dorsator.ShopTestSupport.server;
import static com.dorsator.ShopTestSupport.settle;
import static com.dorsator.ShopTestSupport.type;
import static com.dorsator.ShopTestSupport.waitForStarted;
import static com.dorsator.ShopTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.dorsator.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Before
	public void setUp() {
		freshDatabase();
	}

	@After
	public void tearDown() throws Exception {
		settle();
	}

	@Test
	public void registerOpensHome() throws Exception {
		// Builds an 11-digit account that changes from run to run: for example, 12345678901234 ns
		// / 1000 = 12345678901, and % 10⁸ gives 45678901, so the account is "13745678901".
		String account = "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
		server();
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(activity, R.id.register_account, account);
		// The password holds &, =, a space and %, and registration must still succeed with it.
		type(activity, R.id.register_psd, "se&c=t +%1");
		// the submit button (android:onClick="submit") follows the two inputs
		((ViewGroup) activity.findViewById(R.id.register_psd).getParent()).getChildAt(2).performClick();

		waitForStarted(activity, HomeActivity.class);
		waitForToast("注册成功!");
		// Both the server and the stored login account must hold the new account.
		assertTrue(server().hasAccount(account));
		assertEquals(account, RuntimeEnvironment.getApplication().getSharedPreferences("user_info_2", 0).getString("loginaccount", ""));
	}
}
