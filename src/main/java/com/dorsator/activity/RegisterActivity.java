/*
 * Registers a new account. submit checks the account and password fields, builds an encoded query
 * string for the user.clientRegister call, and sends it under the tag "register" while a loading
 * view is shown. handleResponse hides the loading view. When the server returns errorcode "00" and
 * islogin 1, it stores the session key, the credentials and the profile fields in the
 * "user_info_2" preferences, then opens HomeActivity. Back presses and onDestroy both cancel the
 * request sent under that tag.
 */
package com.dorsator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dorsator.R;
import com.dorsator.app.DefaultApplication;
import com.dorsator.view.LoadingView;
import com.dorsator.volley.net.NetBaseActivity;
import com.dorsator.volley.net.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

import unnamed.ApiUrlBuilder;

public class RegisterActivity extends NetBaseActivity {

	private EditText accountInput;
	private EditText passwordInput;
	private LoadingView loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.activity_register));

		accountInput = (EditText) findViewById(R.id.register_account);
		passwordInput = (EditText) findViewById(R.id.register_psd);
		// HideReturnsTransformationMethod leaves the typed characters visible instead of masking
		// them.
		passwordInput
				.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());

		loadingView = (LoadingView) findViewById(R.id.register_loading_view);
	}

	public void back(View view) {
		onBackPressed();
	}

	public void submit(View view) {
		// The checks run in order: empty account, empty password, then a length of 6 to 20
		// characters inclusive. Only the first failing check shows a toast, and no request is
		// sent; for example, a 5-character password stops at the third check.
		if (TextUtils.isEmpty(accountInput.getText())
				|| accountInput.getText().length() == 0) {
			Toast.makeText(this, "请输入帐号", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(passwordInput.getText())
				|| passwordInput.getText().length() == 0) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else if (passwordInput.getText().length() < 6
				|| passwordInput.getText().length() > 20) {
			Toast.makeText(this, "请输入6~20位密码", Toast.LENGTH_SHORT).show();
		} else {
			// Each value is URL-encoded so that an & or = inside the account or password cannot
			// split the query string; logintype is fixed at 1.
			String dataString = "&loginaccount="
					+ URLEncoder.encode(accountInput.getText().toString()) + "&loginpwd="
					+ URLEncoder.encode(passwordInput.getText().toString()) + "&logintype=1";
			// Shown before sending; handleResponse, handleError and onBackPressed each hide it
			// again.
			loadingView.setVisibility(View.VISIBLE);

			String url = ApiUrlBuilder.buildSignedUrl(
					"user.clientRegister", dataString, "", false);
			sendRequest("user.clientRegister", url, "register");
		}
	}

	@Override
	public void handleResponse(ResponseBean bean) {
		loadingView.setVisibility(View.GONE);
		try {
			// Only errorcode "00" counts as success, and any other code shows the server's msg.
			// When islogin is 0, nothing happens beyond hiding the loading view.
			if ("00".equals(bean.errorcode)) {
				JSONObject object = new JSONObject(bean.response);
				// The casts expect islogin to be an integer and sessionkey, nickName, sex and age
				// to be strings. A missing key throws JSONException, which is only printed.
				if (1 == (Integer) object.get("islogin")) {
					DefaultApplication
							.getInstance()
							.getSharedPreferences("user_info_2", MODE_PRIVATE)
							.edit()
							.putString("sessionkey",
									(String) object.get("sessionkey"))
							.putString("phone", accountInput.getText().toString())
							.putString("loginpwd", passwordInput.getText().toString())
							.putString("loginaccount", accountInput.getText().toString())
							.putString("isAutoLogin", "1")
							.putString("nickName", (String) object.get("nickName"))
							.putString("sex", (String) object.get("sex"))
							.putString("age", (String) object.get("age"))
							.commit();
					Toast.makeText(this, "注册成功!", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, HomeActivity.class);
					/** 结束所有的Activity，使得堆栈中只有HomeActivity **/
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else if (0 == (Integer) object.get("islogin")) {
				}
			} else {
				Toast.makeText(this, bean.msg, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleError(VolleyError error) {
		loadingView.setVisibility(View.GONE);
		Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelRequest("register");
	}

	@Override
	public void onBackPressed() {
		cancelRequest("register");
		// While loading, the first back press only cancels the request and hides the loading view;
		// the next press leaves the screen.
		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

}
