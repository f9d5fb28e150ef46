/*
 * Walks a user through resetting a password by SMS and then logging in with the new password,
 * driven by the string field step, which moves from "getRandomSms" to "forgetPwd" to "login".
 * onClick sends the request for the current step, and the network callbacks onSuccess and onError
 * either advance the step or put the button back for a retry. The same step string is passed to
 * sendRequest as the request tag, so onBackPressed can cancel whatever request is in flight. After
 * a successful login the session is written to the "user_info_2" preferences and HomeActivity is
 * opened.
 */
package com.dorsator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dorsator.R;
import com.dorsator.app.BaseNetActivity;
import com.dorsator.app.DefaultApplication;
import com.dorsator.volley.net.ResponseBean;

import org.json.JSONObject;

import java.net.URLEncoder;

import unnamed.ApiUrlBuilder;

public class ForgetPasswordActivity extends BaseNetActivity implements View.OnClickListener {
    /**
     * Account used by every request in the flow; it is shown read-only and never edited here.
     */
    private String phone;
    private EditText smsCodeInput;
    private EditText passwordInput;
    private View backButton;
    private TextView submitButton;
    /**
     * Current stage of the flow, and also the tag under which that stage's request is sent and
     * later cancelled.
     */
    private String step;
    /**
     * Kept from the reset form so that the automatic login and the saved preferences use the same
     * value the server just accepted.
     */
    private String password;
    private TextView phoneText;
    private View codeLayout;
    private View pwdLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.activity_forget_password);
        initViews();
        phone = getIntent().getStringExtra("phone");
        phoneText.setText(phone);
        step = "getRandomSms";
    }

    private void initViews() {
        backButton = findViewById(R.id.back);
        phoneText = (TextView) findViewById(R.id.phone);
        codeLayout = findViewById(R.id.code_layout);
        smsCodeInput = (EditText) findViewById(R.id.sms_code);
        pwdLayout = findViewById(R.id.pwd_layout);
        passwordInput = (EditText) findViewById(R.id.password);
        submitButton = (TextView) findViewById(R.id.submit);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The code and new-password fields stay hidden until the SMS request succeeds.
        codeLayout.setVisibility(View.GONE);
        pwdLayout.setVisibility(View.GONE);
    }

    @Override
    public void onError(VolleyError error) {
        // Only the SMS stage restores the button here. In the "forgetPwd" stage nothing changes,
        // so the form stays open and the user can submit again with the same step.
        if ("getRandomSms".equals(step)) {
            submitButton.setEnabled(true);
            submitButton.setText("重新获取");
            step = "getRandomSms";
        } else if ("login".equals(step)) {
            // 密码已重置，自动登录失败时回到登录页，用新密码登录
            finish();
        }
    }

    @Override
    public void onSuccess(ResponseBean bean) {
        try {
            // Only errorcode "00" advances the flow. Any other code shows bean.msg and goes
            // through onError(null), as if the request had failed.
            if ("00".equals(bean.errorcode)) {
                switch (step) {
                    case "getRandomSms":
                        // The button was disabled when the SMS request went out and is re-enabled
                        // here for the reset form.
                        step = "forgetPwd";
                        submitButton.setEnabled(true);
                        submitButton.setText("确认修改");
                        codeLayout.setVisibility(View.VISIBLE);
                        pwdLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(this, bean.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case "forgetPwd":
                        step = "login";
                        Toast.makeText(this, "重置密码成功!", Toast.LENGTH_SHORT).show();
                        // login again
                        String params = "&loginaccount=" + URLEncoder.encode(phone) + "&loginpwd=" + URLEncoder.encode(password) + "&logintype=1&isAutoLogin=2";
                        // step is already "login", so the reply to this request is handled by the
                        // "login" case below.
                        String url = ApiUrlBuilder.buildSignedUrl("user.clientLogin", params, "", false);
                        loadingView.setVisibility(View.VISIBLE);
                        sendRequest("user.clientLogin", url, step);
                        break;
                    case "login":
                        Toast.makeText(this, bean.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        JSONObject jsonObject = new JSONObject(bean.response);
                        // The cast expects "islogin" to be an Integer; any other type throws, and
                        // the catch below only prints it. If the value is not 1, nothing is stored
                        // and this screen stays open.
                        int isLogin = (int) jsonObject.get("islogin");
                        if (1 == isLogin) {
                            // commit() writes synchronously, so the session key is on disk before
                            // HomeActivity starts.
                            DefaultApplication.getInstance().getSharedPreferences("user_info_2", MODE_PRIVATE)
                                    .edit()
                                    .putString("sessionkey", (String) jsonObject.get("sessionkey"))
                                    .putString("phone", phone)
                                    .putString("loginpwd", password)
                                    .putString("loginaccount", phone)
                                    .putString("isAutoLogin", "2")
                                    .putString("nickName", (String) jsonObject.get("nickName"))
                                    .putString("sex", (String) jsonObject.get("sex"))
                                    .putString("age", (String) jsonObject.get("age"))
                                    .commit();
                            Intent intent = new Intent(this, HomeActivity.class);
                            // CLEAR_TOP removes activities above an existing HomeActivity in the
                            // task, and finish() then closes this screen as well.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                        break;
                }
            } else {
                Toast.makeText(this, bean.msg, Toast.LENGTH_SHORT).show();
                onError(null);
            }
        } catch (Exception e) {
            // JSON and cast failures end up here, leaving step and the views as they were.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        String url;
        switch (v.getId()) {
            case R.id.submit:
                switch (step) {
                    case "getRandomSms":
                        step = "getRandomSms";
                        String params = "&loginaccount=" + URLEncoder.encode(phone);
                        url = ApiUrlBuilder.buildSignedUrl("user.getRandomSms", params, "", false);
                        loadingView.setVisibility(View.VISIBLE);
                        sendRequest("user.getRandomSms", url, step);
                        // The button stays disabled until onSuccess or onError answers, so
                        // repeated taps cannot send a second SMS request.
                        submitButton.setEnabled(false);
                        break;
                    case "forgetPwd":
                        // check params
                        String smsCode = smsCodeInput.getText().toString();
                        password = passwordInput.getText().toString();
                        if (TextUtils.isEmpty(smsCode)) {
                            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (TextUtils.isEmpty(password)) {
                            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (password.length() < 6 || password.length() > 20) {
                            Toast.makeText(this, "请输入6~20位密码", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        params = "&loginaccount=" + URLEncoder.encode(phone) + "&smscode=" + URLEncoder.encode(smsCode) + "&newpwd=" + URLEncoder.encode(password);
                        url = ApiUrlBuilder.buildSignedUrl("user.forgetPwd", params, "", false);
                        loadingView.setVisibility(View.VISIBLE);
                        // step stays "forgetPwd" until the reply arrives in onSuccess.
                        sendRequest("user.forgetPwd", url, step);
                        break;
                }
                break;
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels the request tagged with the current stage before deciding whether to leave.
        if(step != null)
            cancelRequest(step);
        // While loading, a back press only hides the indicator and the screen stays open; a later
        // press leaves it.
        if (loadingView.getVisibility() == View.VISIBLE)
            loadingView.setVisibility(View.GONE);
        else
            super.onBackPressed();
    }
}
