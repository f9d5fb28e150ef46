/*
 * Changes the login password. submit checks the three fields and compares the old password with
 * the copy kept by SharedPrefsHelper under "user_info_2"/"loginpwd". It then enforces a
 * six-character minimum and a matching confirmation before sending old and new values to
 * "user.modifyPwd". onSuccess writes the new password back to the same preference and finishes.
 */
package com.dorsator.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dorsator.R;
import com.dorsator.app.BaseNetActivity;
import com.dorsator.volley.net.ResponseBean;

import java.net.URLEncoder;

import unnamed.ApiUrlBuilder;
import unnamed.KeyboardUtil;
import unnamed.SharedPrefsHelper;

public class ChangPasswordActivity extends BaseNetActivity implements
        View.OnClickListener
{

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.act_changepw);
        oldPwdEdit = (EditText) findViewById(R.id.pwd_old);
        newPwdEdit = (EditText) findViewById(R.id.pwd_new);
        confirmPwdEdit = (EditText) findViewById(R.id.pwd_confirm);
        findViewById(R.id.conform).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * 点击确认按钮
     */
    public void submit()
    {
        // Checks run in this order and stop at the first failure, so an empty field is reported
        // before a wrong old password.
        if (TextUtils.isEmpty(oldPwdEdit.getText())
                || TextUtils.isEmpty(newPwdEdit.getText())
                || TextUtils.isEmpty(confirmPwdEdit.getText()))
        {
            Toast.makeText(this, "数据不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The old password is checked against the stored copy before any request is made, so a
        // mismatch never reaches the server.
        if (!SharedPrefsHelper.getString("user_info_2",
                "loginpwd").equals(
                oldPwdEdit.getText().toString()))
        {
            Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // The length rule covers the old password too: a 5-character old password that matches the
        // stored one is still rejected.
        if (oldPwdEdit.getText().length() < 6
                || newPwdEdit.getText().length() < 6
                || confirmPwdEdit.getText().length() < 6)
        {
            Toast.makeText(this, "密码不能少于6位", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!newPwdEdit.getText().toString()
                .equals(confirmPwdEdit.getText().toString()))
        {
            Toast.makeText(this, "新密码和重复密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        // Both values are URL-encoded before being appended as parameters of the signed URL.
        String param = "&oldPwd=" + URLEncoder.encode(oldPwdEdit.getText().toString())
                + "&newPwd=" + URLEncoder.encode(newPwdEdit.getText().toString());
        String url = ApiUrlBuilder.buildSignedUrl(
                "user.modifyPwd", param, "", false);

        // The keyboard is hidden and the loading view shown before the request is queued under
        // "changepassword", the tag that onBackPressed cancels.
        KeyboardUtil.hideKeyboard(this, confirmPwdEdit);
        loadingView.setVisibility(View.VISIBLE);
        sendRequest("user.modifyPwd", url, "changepassword");
    }

    @Override
    public void onError(VolleyError error)
    {
        try
        {
            Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(ResponseBean response)
    {
        try
        {
            if ("00".equals(response.errorcode))
            {
                // The new password is read from the field when the response arrives, and the
                // stored copy changes only on "00", so later submits compare against it.
                SharedPrefsHelper.putString("user_info_2", "loginpwd", newPwdEdit.getText().toString());
                Toast.makeText(this, "操作已提交", Toast.LENGTH_SHORT).show();
                finish();
            }
            else
            {
                Toast.makeText(this, response.msg, Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.conform:
                submit();
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // A press while loading cancels the request and only hides the spinner; the next press
        // leaves.
        cancelRequest("changepassword");
        if (loadingView.getVisibility() == View.VISIBLE)
        {
            loadingView.setVisibility(View.GONE);
        }
        else
        {
            super.onBackPressed();
        }
    }
}
