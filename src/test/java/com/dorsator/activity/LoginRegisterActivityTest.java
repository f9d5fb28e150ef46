package com.dorsator.activity;

import static com.dorsator.ShopTestSupport.newAccount;
import static com.dorsator.ShopTestSupport.type;
import static com.dorsator.ShopTestSupport.waitForStarted;
import static com.dorsator.ShopTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorsator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterActivityTest {

	private LoginRegisterActivity open(boolean login) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginRegisterActivity.class).putExtra("login", login);
		return Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup().get();
	}

	@Test
	public void loginOpensHomeAndKeepsTheSession() throws Exception {
		String account = newAccount("secret1");
		LoginRegisterActivity activity = open(true);
		type(activity, R.id.lr_account, account);
		type(activity, R.id.lr_password, "secret1");
		activity.findViewById(R.id.submit_btn).performClick();

		waitForStarted(activity, HomeActivity.class);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_info_2", Context.MODE_PRIVATE);
		assertEquals(account, prefs.getString("loginaccount", ""));
		assertEquals("secret1", prefs.getString("loginpwd", ""));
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
}
