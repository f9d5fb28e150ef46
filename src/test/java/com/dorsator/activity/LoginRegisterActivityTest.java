package com.dorsator.activity;

import static com.dorsator.ShopTestSupport.freshDatabase;
import static com.dorsator.ShopTestSupport.newAccount;
import static com.dorsator.ShopTestSupport.server;
import static com.dorsator.ShopTestSupport.settle;
import static com.dorsator.ShopTestSupport.type;
import static com.dorsator.ShopTestSupport.waitForStarted;
import static com.dorsator.ShopTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorsator.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterActivityTest {

	@Before
	public void setUp() {
		freshDatabase();
	}

	@After
	public void tearDown() throws Exception {
		settle();
	}

	/**
	 * login true opens the screen in login mode, false in register mode.
	 */
	private LoginRegisterActivity open(boolean login) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginRegisterActivity.class).putExtra("login", login);
		return Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup().get();
	}

	@Test
	public void loginOpensHomeAndKeepsTheSession() throws Exception {
		// the separators of the request's parameters travel inside the value
		String account = newAccount("se&c=t +%1");
		LoginRegisterActivity activity = open(true);
		type(activity, R.id.lr_account, account);
		type(activity, R.id.lr_password, "se&c=t +%1");
		activity.findViewById(R.id.submit_btn).performClick();

		waitForStarted(activity, HomeActivity.class);
		// The session is kept in the "user_info_2" preferences: account, password as typed, and a
		// non-empty session key.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_info_2", Context.MODE_PRIVATE);
		assertEquals(account, prefs.getString("loginaccount", ""));
		assertEquals("se&c=t +%1", prefs.getString("loginpwd", ""));
		assertFalse(prefs.getString("sessionkey", "").isEmpty());
	}

	@Test
	public void wrongPasswordShowsTheRefusal() throws Exception {
		String account = newAccount("secret1");
		LoginRegisterActivity activity = open(true);
		type(activity, R.id.lr_account, account);
		type(activity, R.id.lr_password, "wrong99");
		activity.findViewById(R.id.submit_btn).performClick();

		waitForToast("帐号或密码错误");
	}

	@Test
	public void registerWithSmsCodeLogsInAndOpensHome() throws Exception {
		// "139" plus 8 digits from the clock gives an 11-digit account that is new on each run.
		String account = "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
		server();
		LoginRegisterActivity activity = open(false);
		type(activity, R.id.lr_account, account);
		// tv_left inside the SMS field asks the server to send a code.
		activity.findViewById(R.id.lr_sms).findViewById(R.id.tv_left).performClick();
		waitForToast("验证码已发送");
		String code = server().getLastSmsCode(account);

		// Types a code that surely differs from the real one. If the real code is 000000, 111111
		// is used.
		type(activity, R.id.lr_sms, "000000".equals(code) ? "111111" : "000000");
		type(activity, R.id.lr_password, "secret1");
		activity.findViewById(R.id.submit_btn).performClick();
		waitForToast("验证码错误");
		// A wrong code must not create the account.
		assertFalse(server().hasAccount(account));

		type(activity, R.id.lr_sms, code);
		activity.findViewById(R.id.submit_btn).performClick();
		waitForStarted(activity, HomeActivity.class);
		assertTrue(server().hasAccount(account));
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_info_2", Context.MODE_PRIVATE);
		assertEquals(account, prefs.getString("loginaccount", ""));
		assertFalse(prefs.getString("sessionkey", "").isEmpty());
	}

	@Test
	public void inputChecksRefuseBeforeAsking() throws Exception {
		String account = newAccount("secret1");
		LoginRegisterActivity login = open(true);
		assertEquals("请输入帐号", submit(login, "", "secret1"));
		assertEquals("请输入密码", submit(login, account, ""));
		// "short" has 5 characters and the next password has 21, one on each side of the 6 to 20
		// range.
		assertEquals("请输入6~20位密码", submit(login, account, "short"));
		assertEquals("请输入6~20位密码", submit(login, account, "secret1secret1secret1"));

		LoginRegisterActivity register = open(false);
		// The SMS field is cleared so that the register check stops at the missing code.
		type(register, R.id.lr_sms, "");
		assertEquals("请输入验证码", submit(register, account + "9", "secret1"));
	}

	/** types account and password, taps submit; returns the toast shown at once (null: none) */
	private String submit(LoginRegisterActivity activity, String account, String password) {
		type(activity, R.id.lr_account, account);
		type(activity, R.id.lr_password, password);
		// Cleared first, so an older toast is not returned; a null result means the screen showed
		// no toast at once.
		ShadowToast.reset();
		activity.findViewById(R.id.submit_btn).performClick();
		return ShadowToast.getTextOfLatestToast();
	}
}
