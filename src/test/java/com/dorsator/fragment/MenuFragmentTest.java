/*
 * Checks the side menu before and after login. While logged out, the phone line is hidden and the
 * login button shows. The button opens LoginRegisterActivity, where a freshly created account logs
 * in. The home page must then show that account's phone and the nickname "nick", and hide the
 * login button. The page updates on its own after the login, so the test polls instead of reading
 * the views at once.
 */
package com.dorsator.fragment;

import static com.dorsator.ShopTestSupport.freshDatabase;
import static com.dorsator.ShopTestSupport.newAccount;
import static com.dorsator.ShopTestSupport.settle;
import static com.dorsator.ShopTestSupport.type;
import static com.dorsator.ShopTestSupport.waitForStarted;
import static com.dorsator.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dorsator.R;
import com.dorsator.activity.HomeActivity;
import com.dorsator.activity.LoginRegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

	@Before
	public void setUp() {
		freshDatabase();
	}

	@After
	public void tearDown() throws Exception {
		settle();
	}

	@Test
	public void loginButtonOpensLoginAndTheLoginBroadcastShowsPhoneAndNickname() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The view is final because the anonymous Callable below reads it.
		final TextView phone = (TextView) home.findViewById(R.id.tvPhone);
		assertEquals(View.GONE, phone.getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.tvLoginBtn).getVisibility());

		home.findViewById(R.id.tvLoginBtn).performClick();
		LoginRegisterActivity login = waitForStarted(home, LoginRegisterActivity.class);
		// newAccount creates the account with this password on the server, so the same password
		// can be typed below.
		String account = newAccount("secret1");
		type(login, R.id.lr_account, account);
		type(login, R.id.lr_password, "secret1");
		login.findViewById(R.id.submit_btn).performClick();
		// The phone line turns visible only after the login answer reaches the menu, so it is the
		// signal the login is complete.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return phone.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(account, phone.getText().toString());
		// "nick" is the nickname the new account carries.
		assertEquals("nick", ((TextView) home.findViewById(R.id.tvNickName)).getText().toString());
		assertEquals(View.GONE, home.findViewById(R.id.tvLoginBtn).getVisibility());
	}
}
