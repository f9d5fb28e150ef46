/*
 * Startup screen that records device and package details in the "device" preferences, then tries
 * an automatic login with the account and password saved in "user_info_2". If either value is
 * missing, it opens the login screen directly; otherwise it sends user.clientLogin under the tag
 * "login". A reply with errorcode "00" and islogin 1 stores the new session key and opens
 * HomeActivity. An empty response, another error code, islogin 0, a JSON error or a network error
 * all go to onAutoLoginFailed.
 */
package com.dorsator.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dorsator.R;
import com.dorsator.volley.net.NetBaseActivity;
import com.dorsator.volley.net.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

import unnamed.ApiUrlBuilder;
import unnamed.BusRegistry;
import unnamed.DialogUtils;
import unnamed.Logger;
import unnamed.SharedPrefsHelper;
import unnamed.TextUtils2;

public class SplashActivity extends NetBaseActivity {
	/**
	 * Sent as the isAutoLogin parameter of the login request.
	 */
	private String autoLoginType = "2";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		BusRegistry.register(this);
		DialogUtils.saveDialogWidth(this);
		saveDeviceInfo();
		autoLogin();

	}

	@Override
	public void handleResponse(ResponseBean bean) {
		try {
			if ("00".equals(bean.errorcode)) {
				if (!TextUtils.isEmpty(bean.response)) {
					JSONObject object = new JSONObject(bean.response);
					if (1 == (Integer) object.get("islogin")) {
						SharedPrefsHelper.putString(
								"user_info_2",
								"sessionkey",
								(String) object.get("sessionkey"));
						Toast.makeText(this, "登录成功!", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(this, HomeActivity.class);
						startActivity(intent);
						finish();
					} else if (0 == (Integer) object.get("islogin")) {
						onAutoLoginFailed();
					}
				} else {
					onAutoLoginFailed();
				}
			} else {
				onAutoLoginFailed();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			onAutoLoginFailed();
		}
	}

	@Override
	public void handleError(VolleyError error) {
		onAutoLoginFailed();
	}
	
	/**
	 * Shows a failure toast, opens the login screen and finishes the splash, so the user does not
	 * come back to it.
	 */
	private void onAutoLoginFailed(){
		Toast.makeText(this, "自动登录失败", Toast.LENGTH_SHORT).show();
		LoginRegisterActivity.launchLogin(this);
		finish();
	}

	private void saveDeviceInfo() {
		TelephonyManager telephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		Logger.logVerbose("defaultId",
				"phonetype:" + telephonyMgr.getPhoneType());
		PackageManager packageManager = getPackageManager();

		PackageInfo packageInfo = null;
		// Any exception thrown while reading the details is printed; no values are stored, because
		// commit is the last step.
		try {
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			SharedPreferences sp = getSharedPreferences(
					"device", MODE_PRIVATE);
			// Whitespace is stripped from the model name before it is stored as "phonetype".
			String model = TextUtils2.removeWhitespace(Build.MODEL);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("versionName", packageInfo.versionName);
			editor.putString("min", telephonyMgr.getSubscriberId());
			editor.putString("imei", telephonyMgr.getDeviceId());
			editor.putInt("versionCode", packageInfo.versionCode);
			editor.putString("phonetype", model);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void autoLogin() {
		String loginaccount = SharedPrefsHelper.getString(
				"user_info_2", "loginaccount");
		String password = SharedPrefsHelper.getString(
				"user_info_2", "loginpwd");
		// Both saved values must be non-empty; otherwise the login screen opens and the splash
		// finishes without sending a request.
		if (TextUtils.isEmpty(loginaccount)
				|| TextUtils.isEmpty(password)) {
			LoginRegisterActivity.launchLogin(this);
			finish();
			return;
		}
		// Both values are read again and URL-encoded, then logintype 1 and the autoLoginType value
		// are appended.
		String paramsString="&loginaccount="
				+ URLEncoder.encode(SharedPrefsHelper.getString(
						"user_info_2",
						"loginaccount"))
				+ "&loginpwd="
				+ URLEncoder.encode(SharedPrefsHelper
						.getString("user_info_2",
								"loginpwd"))
				+ "&logintype=1";
		paramsString+="&isAutoLogin="+autoLoginType;
		
		
		String url=ApiUrlBuilder.buildSignedUrl("user.clientLogin", paramsString, "",false);
		sendRequest("user.clientLogin",
				url, "login");

	}
	
	public void register(View view){		
		LoginRegisterActivity.launchRegister(this);
	}
	
	public void login(View view){
		LoginRegisterActivity.launchLogin(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the screen cancels the request sent under the "login" tag; onBackPressed does
		// the same.
		cancelRequest("login");
	}

	@Override
	public void onBackPressed() {		
		cancelRequest("login");
		super.onBackPressed();
	}

}
