/*
 * Shows the account, nickname, sex and age that login stored in the "user_info_2" preferences,
 * each read into its own text view of act_person once when the screen is created; the header's
 * back button closes the screen.
 */
package com.dorsator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorsator.R;
import com.dorsator.app.BaseActivity;

import unnamed.SharedPrefsHelper;

/**
 * 个人信息：登录时保存的帐号、昵称、性别、年龄
 */
public class PersonActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateLayout(R.layout.act_person);
		((TextView) findViewById(R.id.head_title)).setText("个人信息");
		// The activity itself is the click listener, so onClick tells sources apart by view id.
		findViewById(R.id.head_back).setOnClickListener(this);
		((TextView) findViewById(R.id.person_account)).setText(
				SharedPrefsHelper.getString("user_info_2", "loginaccount"));
		((TextView) findViewById(R.id.person_nickname)).setText(
				SharedPrefsHelper.getString("user_info_2", "nickName"));
		((TextView) findViewById(R.id.person_sex)).setText(
				SharedPrefsHelper.getString("user_info_2", "sex"));
		((TextView) findViewById(R.id.person_age)).setText(
				SharedPrefsHelper.getString("user_info_2", "age"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		}
	}
}
