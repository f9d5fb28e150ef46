/*
 * Checks password change reached from HomeActivity's settings page (pos 1): before login the row
 * leads to LoginRegisterActivity, after login to ChangPasswordActivity. fill types the three
 * fields, clears toasts and clicks confirm, returning only a toast raised during the click, which
 * separates local checks from answers that arrive later. login builds a fresh login screen and
 * submits, leaving the caller to wait for its outcome.
 */
package com.dorsator.activity;

import static com.dorsator.ShopTestSupport.freshDatabase;
import static com.dorsator.ShopTestSupport.logIn;
import static com.dorsator.ShopTestSupport.settle;
import static com.dorsator.ShopTestSupport.type;
import static com.dorsator.ShopTestSupport.waitForStarted;
import static com.dorsator.ShopTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
public class ChangPasswordActivityTest {

	@Before
	public void setUp() {
		freshDatabase();
	}

	@After
	public void tearDown() throws Exception {
		settle();
	}

	@Test
	public void changeFromSettingsAfterLoginAndServerTakesOnlyTheNewPassword() throws Exception {
		Intent settings = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("pos", 1);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, settings).setup().get();
		home.findViewById(R.id.rlResetPassword).performClick();
		assertEquals(LoginRegisterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		String account = logIn();
		home.findViewById(R.id.rlResetPassword).performClick();
		ChangPasswordActivity change = waitForStarted(home, ChangPasswordActivity.class);
		// The new password mixes &, =, space, + and %, which carry meaning in URL query strings,
		// so the later login works only if it was sent and stored unaltered; the empty return
		// shows no local check fired.
		assertEquals("", fill(change, "secret1", "se&c=t +%2", "se&c=t +%2"));
		waitForToast("操作已提交");
		assertTrue(change.isFinishing());

		// The old password must now be refused and only the new one accepted, reaching
		// HomeActivity.
		login(account, "secret1");
		waitForToast("帐号或密码错误");
		waitForStarted(login(account, "se&c=t +%2"), HomeActivity.class);
	}

	@Test
	public void changeChecksRefuseBeforeAsking() throws Exception {
		logIn();
		ChangPasswordActivity change = Robolectric.buildActivity(ChangPasswordActivity.class).setup().get();
		assertEquals("数据不能为空", fill(change, "secret1", "", "secret2"));
		// "wrong11" passes the length and match checks, so this toast can only come from comparing
		// it with the logged-in password.
		assertEquals("密码错误", fill(change, "wrong11", "secret2", "secret2"));
		assertEquals("密码不能少于6位", fill(change, "secret1", "abc", "abc"));
		assertEquals("新密码和重复密码不一致", fill(change, "secret1", "secret2", "secret3"));
	}

	/** fills the three fields and confirms; returns the toast shown at once ("" when none) */
	private String fill(ChangPasswordActivity change, String old, String fresh, String repeat) {
		type(change, R.id.pwd_old, old);
		type(change, R.id.pwd_new, fresh);
		type(change, R.id.pwd_confirm, repeat);
		// Resetting first makes a null latest toast mean this click raised none, instead of
		// returning an earlier one.
		ShadowToast.reset();
		change.findViewById(R.id.conform).performClick();
		return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
	}

	private LoginRegisterActivity login(String account, String password) {
		LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
		type(login, R.id.lr_account, account);
		type(login, R.id.lr_password, password);
		login.findViewById(R.id.submit_btn).performClick();
		return login;
	}
}
