/*
 * Walks password reset from the login screen: asking without an account only toasts, and with one
 * ForgetPasswordActivity opens showing it. The first submit requests an SMS code, which the test
 * reads from the server with getLastSmsCode. A wrong code is refused before the real one leads to
 * HomeActivity and stores the new password in the "user_info_2" preferences.
 */
package com.dorsator.activity;

import static com.dorsator.ShopTestSupport.freshDatabase;
import static com.dorsator.ShopTestSupport.newAccount;
import static com.dorsator.ShopTestSupport.server;
import static com.dorsator.ShopTestSupport.settle;
import static com.dorsator.ShopTestSupport.type;
import static com.dorsator.ShopTestSupport.waitForStarted;
import static com.dorsator.ShopTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;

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
public class ForgetPasswordActivityTest {

	@Before
	public void setUp() {
		freshDatabase();
	}

	@After
	public void tearDown() throws Exception {
		settle();
	}

	@Test
	public void resetWithSmsCodeLogsInWithTheNewPassword() throws Exception {
		String account = newAccount("oldpass1");
		LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
		login.findViewById(R.id.lr_forget_password).performClick();
		waitForToast("请输入帐号");
		type(login, R.id.lr_account, account);
		login.findViewById(R.id.lr_forget_password).performClick();
		ForgetPasswordActivity forget = waitForStarted(login, ForgetPasswordActivity.class);
		assertEquals(account, ((TextView) forget.findViewById(R.id.phone)).getText().toString());

		forget.findViewById(R.id.submit).performClick();
		waitForToast("验证码已发送");
		String code = server().getLastSmsCode(account);
		// A code sure to differ from the real one: "111111" only when the real code is "000000",
		// otherwise "000000".
		type(forget, R.id.sms_code, "000000".equals(code) ? "111111" : "000000");
		// Query-sensitive characters check that the password survives sending and storage
		// unchanged.
		type(forget, R.id.password, "new&p=1 +%");
		forget.findViewById(R.id.submit).performClick();
		waitForToast("验证码错误");

		type(forget, R.id.sms_code, code);
		forget.findViewById(R.id.submit).performClick();

		waitForStarted(forget, HomeActivity.class);
		waitForToast("重置密码成功!");
		assertEquals("new&p=1 +%", RuntimeEnvironment.getApplication().getSharedPreferences("user_info_2", 0).getString("loginpwd", ""));
	}
}
