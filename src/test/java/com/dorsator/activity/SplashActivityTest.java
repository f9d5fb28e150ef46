/*
 * Checks where the splash screen sends the user. With a saved account it logs in by itself and
 * opens the home screen, and if the saved password is refused it falls back to the login screen.
 * With no saved account it goes straight to the login screen, shown in login mode.
 */
package com.dorsator.activity;

import static com.dorsator.ShopTestSupport.freshDatabase;
import static com.dorsator.ShopTestSupport.logIn;
import static com.dorsator.ShopTestSupport.settle;
import static com.dorsator.ShopTestSupport.waitForStarted;
import static com.dorsator.ShopTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorsator.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void setUp() {
		freshDatabase();
	}

	@After
	public void tearDown() throws Exception {
		settle();
	}

	@Test
	public void savedAccountLogsInAutomaticallyAndRefusalFallsBackToLogin() throws Exception {
		logIn();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitForStarted(splash, HomeActivity.class);
		waitForToast("登录成功!");

		// Changing the saved password in "user_info_2" makes the server refuse the automatic
		// login.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info_2", 0).edit().putString("loginpwd", "changed9").commit();
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitForStarted(splash, LoginRegisterActivity.class);
		waitForToast("自动登录失败");
		assertTrue(splash.isFinishing());
	}

	@Test
	public void withoutSavedAccountEndsOnLogin() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// No wait is needed, because with no saved account the login screen is started while setup
		// runs.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class, next).setup().get();
		assertEquals("登录", ((TextView) login.findViewById(R.id.submit_btn)).getText().toString());
		// In login mode, the SMS field is hidden and the forgotten-password link is shown.
		assertEquals(View.GONE, login.findViewById(R.id.lr_sms).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.lr_forget_password).getVisibility());
	}
}
