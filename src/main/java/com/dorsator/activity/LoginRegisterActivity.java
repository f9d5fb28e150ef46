/*
 * Shows a screen that switches between login and registration modes, validates the account,
 * password and SMS-code fields, and sends signed requests through the base network activity. The
 * field currentAction records which request is pending, so onSuccess can decide how to handle the
 * reply and so the request can be cancelled by that tag. A successful login stores the session and
 * profile fields in shared preferences, broadcasts a login-success intent and opens HomeActivity.
 * A successful registration that reports islogin 1 at once sends a login request with the same
 * credentials. Keyboard visibility is tracked by a global layout listener that is given this
 * activity.
 */
package com.dorsator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dorsator.R;
import com.dorsator.app.BaseNetActivity;
import com.dorsator.app.DefaultApplication;
import com.dorsator.view.ConfirmInputItem;
import com.dorsator.volley.net.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

import unnamed.KeyboardLayoutListener;
import unnamed.ApiUrlBuilder;

/**
 * 登录／注册
 */
public class LoginRegisterActivity extends BaseNetActivity implements OnClickListener {
	private View closeButton;//关闭
	private View loginTab;
	private View registerTab;
	private View loginLine;//指示线
	private View registerLine;//指示线
	private ConfirmInputItem accountInput;//账号输入
	private ConfirmInputItem smsInput;//短信验证码输入
	private ConfirmInputItem passwordInput;//密码输入
	private TextView submitButton;
	private TextView smsButton;//获取验证码
	private View forgetPasswordView;
	private View rootView;
	private View contentView;
	
	private EditText focusEditText;//用于使输入框的失去焦点
	/**
	 * Set only by the two tab branches of onClick; submit reads it to choose between a login
	 * request and a register request.
	 */
	private boolean isLoginMode = true;//默认是登录模式
	private String account;
	private String password;
	
	/**
	 * Holds the tag of the last request sent ("login", "register" or "getRandomSms"). onSuccess
	 * switches on it, and onDestroy and onBackPressed pass it to cancelRequest; it stays null
	 * until the first request.
	 */
	private String currentAction = null;
	private boolean keyboardShown;//键盘是否显示
	/**
	 * Sent as isAutoLogin with every login request and stored in preferences on success; nothing
	 * in this class changes it from "2".
	 */
	private String autoLogin = "2";//是否自动登录
	/**
	 * Static accessors let other classes read and write the private keyboard flag and content view
	 * of a given instance.
	 */
	public static boolean isKeyboardShown(LoginRegisterActivity activity) {
		return activity.keyboardShown;
	}
	/**
	 * Returns the value that was passed in, not the previous value.
	 */
	public static boolean setKeyboardShown(LoginRegisterActivity activity,boolean keyboardShown) {
		activity.keyboardShown=keyboardShown;
		return keyboardShown;
	}
	public static View getContentView(LoginRegisterActivity activity){
		return activity.contentView;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateLayout(R.layout.activity_login_register);
		initViews();
		// A missing "login" extra defaults to true. performClick runs the matching tab branch of
		// onClick, so the views are set up exactly as a tap would set them.
		if(getIntent().getBooleanExtra("login", true)){
			loginTab.performClick();
		}else{
			registerTab.performClick();
		}
	}
	private void initViews() {
		closeButton = findViewById(R.id.lr_close);
		loginTab = findViewById(R.id.lr_login_tag);
		registerTab = findViewById(R.id.lr_register_tag);
		loginLine = findViewById(R.id.lr_login_line);
		registerLine = findViewById(R.id.lr_register_line);
		accountInput = (ConfirmInputItem) findViewById(R.id.lr_account);
		smsInput = (ConfirmInputItem) findViewById(R.id.lr_sms);
		passwordInput = (ConfirmInputItem) findViewById(R.id.lr_password);
		submitButton = (TextView) findViewById(R.id.submit_btn);
		forgetPasswordView = findViewById(R.id.lr_forget_password);
		contentView=findViewById(R.id.lr_content);
		rootView=findViewById(R.id.root_view);
		
		focusEditText = (EditText) findViewById(R.id.lr_focus_edittext);
		
		// The SMS button is the left text view inside the SMS input item, so onClick matches it by
		// R.id.tv_left rather than by an id of this layout.
		smsButton = smsInput.getTv_left();
		
		closeButton.setOnClickListener(this);
		loginTab.setOnClickListener(this);
		registerTab.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);
		smsButton.setOnClickListener(this);
		
		accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		accountInput.setSwitchFocusText(focusEditText);
		smsInput.setSwitchFocusText(focusEditText);
		passwordInput.setSwitchFocusText(focusEditText);
		initKeyboardListener();
	}
	//键盘状态变化监听
	private void initKeyboardListener(){
		// The flag starts false before the listener is attached, so the first layout pass begins
		// from a known state.
		keyboardShown=false;
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
	}

	/**
	 * Only hides the soft keyboard for each field; the typed text is kept.
	 */
	private void resetInputs() {
		accountInput.hideSoftInput(this);
		smsInput.hideSoftInput(this);
		passwordInput.hideSoftInput(this);
	}

	/**
	 * 根据登录注册模式提交数据到服务端
	 */
	private void submit() {
		account = accountInput.getText();
		password = passwordInput.getText();
		
		// Checks run in order, and only the first failure shows a toast; nothing is sent then. The
		// length bounds are inclusive, so 5 characters are rejected and 6 or 20 are accepted.
		if(TextUtils.isEmpty(account)){
			Toast.makeText(this, "请输入帐号", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(password)){
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		}else if(password.length()<6 ||password.length()>20){
			Toast.makeText(this, "请输入6~20位密码", Toast.LENGTH_SHORT).show();
		}else{
			if (isLoginMode) {
				// Set before sending, so the reply is handled by the "login" branch of onSuccess.
				currentAction="login";
				String params="&loginaccount="+URLEncoder.encode(account)+"&loginpwd="+URLEncoder.encode(password)+"&logintype=1&isAutoLogin="+autoLogin;
				String url = ApiUrlBuilder.buildSignedUrl("user.clientLogin", params, "", false);
				loadingView.setVisibility(View.VISIBLE);
				sendRequest("user.clientLogin",url,currentAction);
				resetInputs();
			} else {
				// Set before the SMS code is checked, so an empty code still changes currentAction
				// even though no request is sent.
				currentAction="register";
				String sms = smsInput.getText();
				if(TextUtils.isEmpty(sms)){
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				}else{
					String params="&loginaccount="+URLEncoder.encode(account)+"&loginpwd="+URLEncoder.encode(password)+"&logintype=1&smscode="+URLEncoder.encode(sms);
					String url = ApiUrlBuilder.buildSignedUrl("user.clientRegister", params, "", false);
					loadingView.setVisibility(View.VISIBLE);
					sendRequest("user.clientRegister",url,currentAction);
					resetInputs();
				}
			}
		}
	}

	@Override
	public void onError(VolleyError error) {
		// Base error handling runs first, then the Volley message is shown.
		super.handleError(error);
		Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(ResponseBean response) {
		// Hidden for every successful reply, whatever the error code.
		loadingView.setVisibility(View.GONE);
		try {
			// Only errorcode "00" is handled per action; any other code just shows the server's
			// msg.
			if ("00".equals(response.errorcode)) {
				JSONObject jsonObject=null;
				try {
					jsonObject = new JSONObject(response.response);
				} catch (Exception e) {
					e.printStackTrace();
				}
				switch (currentAction) {
				case "getRandomSms":
					Toast.makeText(this, response.msg, Toast.LENGTH_SHORT).show();
					break;
				case "login":
					if(1==((int)jsonObject.get("islogin"))){
						// commit writes synchronously, so the session key and credentials are
						// saved before the broadcast is sent and this screen is finished.
						DefaultApplication.getInstance().getSharedPreferences("user_info_2", MODE_PRIVATE).edit()
						.putString("sessionkey", (String)jsonObject.get("sessionkey"))
						.putString("phone", account)
						.putString("loginpwd", password)
						.putString("loginaccount", account)
						.putString("isAutoLogin", autoLogin)
						.putString("nickName", (String)jsonObject.get("nickName"))
						.putString("sex", (String)jsonObject.get("sex"))
						.putString("age", (String)jsonObject.get("age"))
						.commit();
						//发送登录成功广播
						sendBroadcast(new Intent("action.login.success"));
						Toast.makeText(this, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
						goHome(this);
					}
					else if(((int)jsonObject.get("islogin"))==0){
					}
					break;
				case "register":
					Toast.makeText(this, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
					if(1==((int)jsonObject.get("islogin"))){
						// Switching the tag makes the reply to this chained request take the
						// "login" branch, which saves the session and goes home.
						currentAction="login";
						String params="&loginaccount="+URLEncoder.encode(account)+"&loginpwd="+URLEncoder.encode(password)+"&logintype=1&isAutoLogin="+autoLogin;
						String url = ApiUrlBuilder.buildSignedUrl("user.clientLogin", params, "", false);
						loadingView.setVisibility(View.VISIBLE);
						sendRequest("user.clientLogin",url,currentAction);
					}
					break;
				default:
					break;
				}
			}else {
				Toast.makeText(this, response.msg, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Finishing the caller after starting HomeActivity removes it from the back stack.
	 */
	public static void goHome(Activity activity){
		activity.startActivity(new Intent(activity,HomeActivity.class));
		activity.finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lr_close:
			resetInputs();
			goHome(this);
			break;
		case R.id.lr_forget_password:
			// The forgot-password screen gets the typed account as its "phone" extra; an empty
			// account only shows a toast.
			account = accountInput.getText();
			if(TextUtils.isEmpty(account)){
				Toast.makeText(this, "请输入帐号", Toast.LENGTH_SHORT).show();
			}else{
			resetInputs();
			startActivity(new Intent(this,ForgetPasswordActivity.class).putExtra("phone", account));
			}
			break;
		case R.id.tv_left:
			account = accountInput.getText();
			if(TextUtils.isEmpty(account)){
				Toast.makeText(this, "请输入帐号", Toast.LENGTH_SHORT).show();
			}else{
				// The button text changes as soon as the request is sent; the reply only shows the
				// server's msg in onSuccess.
				smsButton.setText(getText(R.string.lr_sms_inited));
				currentAction="getRandomSms";
				String params="&loginaccount="+URLEncoder.encode(account);
				String url = ApiUrlBuilder.buildSignedUrl("user.getRandomSms", params, "", false);
				loadingView.setVisibility(View.VISIBLE);
				sendRequest("user.getRandomSms",url,currentAction);
			}
			break;
		case R.id.submit_btn:
			submit();
			break;
		case R.id.lr_login_tag:
			isLoginMode = true;
			loginLine.setVisibility(View.VISIBLE);
			registerLine.setVisibility(View.INVISIBLE);
			// Login mode hides the SMS field and shows the forgot-password link; register mode
			// does the reverse.
			smsInput.setVisibility(View.GONE);
			passwordInput.reset();
			passwordInput.setPassword(true);
			forgetPasswordView.setVisibility(View.VISIBLE);
			submitButton.setText("登录");
			break;
		case R.id.lr_register_tag:
			isLoginMode = false;
			loginLine.setVisibility(View.INVISIBLE);
			registerLine.setVisibility(View.VISIBLE);
			smsInput.setVisibility(View.VISIBLE);
			passwordInput.setPassword(false);
			passwordInput.reset();
			forgetPasswordView.setVisibility(View.GONE);
			submitButton.setText("注册");
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels by the last tag only; an earlier request with a different tag is not cancelled
		// here.
		if(currentAction!=null){
			cancelRequest(currentAction);
		}
	}
	@Override
	public void onBackPressed() {
		// When loading is visible, the first back press cancels the request and hides the spinner
		// while staying on the screen; a later press leaves.
		if(currentAction!=null){
			cancelRequest(currentAction);
		}
		if(loadingView.getVisibility()==View.VISIBLE){
			loadingView.setVisibility(View.GONE);
		}
		else{
			super.onBackPressed();
		}
	}
	/**
	 * With resetTask, CLEAR_TASK together with NEW_TASK clears the current task and starts this
	 * screen as the only activity of a new one.
	 */
	public static void launch(Context activity,boolean isLogin,boolean resetTask)
	{
		Intent intent=new Intent(activity,LoginRegisterActivity.class).putExtra("login", isLogin);
		if(resetTask){
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
					Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		activity.startActivity(intent);
	}
	public static void launchLogin(Context activity){
		launch(activity,true,false);
	}
	public static void launchRegister(Context activity){
		launch(activity,false,false);
	}
}
