/*
 * Update prompt dialog filled from intent extras: "desc" is the shown text, "url" is the package
 * to download, "tag" is the update type and "isoptional" marks a forced update. Type "2" turns the
 * dialog into a plain download notice without the do-not-remind box. isoptional "1" hides that box
 * and makes cancel finish all registered activities and end the process. Confirm starts
 * DownloadService with the url.
 */
package com.dorsator.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorsator.R;
import com.dorsator.service.DownloadService;

import unnamed.BusRegistry;
import unnamed.SharedPrefsHelper;

/**
 * 版本更新的提示弹出框。 提供两个个按钮，一个是取消，另一个是确定更新。点击确定更新按钮之后，开启服务，下载软件更新包。
 */
public class UpdateVersionActivity extends Activity implements
		View.OnClickListener {

	private CheckBox cb;
	/** 下载APK路径 **/
	private String downloadUrl;
	/** 升级描述 **/
	private TextView descriptionView;
	/** 强制升级， */
	private String isOptional = "0";

	private String updateType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_version);
		
		BusRegistry.register(this);

		Bundle bundle = getIntent().getExtras();
		descriptionView = (TextView) findViewById(R.id.tv_download_desc);
		// 展示版本更新的内容
		if (null != bundle) {
			if (bundle.getString("desc") != null) {
				descriptionView.setText(bundle.getString("desc"));
			}
			if (bundle.getString("url") != null) {
				downloadUrl = bundle.getString("url");
			}
			if (bundle.getString("tag") != null) {
				updateType = bundle.getString("tag");
			}
			if (bundle.getString("isoptional") != null) {
				isOptional = bundle.getString("isoptional");
			}
		}
		// 提供确定按钮
		Button btnOk = (Button) findViewById(R.id.btn_download_ok);
		btnOk.setOnClickListener(this);
		// 提供取消按钮
		Button btnCancel = (Button) findViewById(R.id.btn_download_cancel);
		btnCancel.setOnClickListener(this);
		// 提供一个提示不再提醒复选框
		cb = (CheckBox) findViewById(R.id.cbt_download);
		cb.setOnClickListener(this);
		// The "tag" extra must be supplied, because updateType is dereferenced here without a null
		// check.
		if (updateType.equals("2")) {
			((Button) findViewById(R.id.btn_download_ok)).setText("确定");
			cb.setVisibility(View.GONE);
			findViewById(R.id.view_line).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_download_title)).setText("下载提示");
		}
		if (isOptional.equals("1")) {
			cb.setVisibility(View.GONE);
			((Button) findViewById(R.id.btn_download_cancel)).setText("退出");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves touch events unconsumed here.
		return false;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_download_cancel:
			// Declining a forced update closes the app. In other cases, type "1" records the
			// version before the dialog finishes.
			if (isOptional.equals("1")) {
				BusRegistry.finishAll();
				System.exit(0);
			} else if (updateType.equals("1")) {
				recordUpdateVersion();
			}
			finish();
			break;
		case R.id.btn_download_ok:
			// Type "1" records the version before the download service starts.
			if (updateType.equals("1")) {
				recordUpdateVersion();
			}
			startService(new Intent(this, DownloadService.class)
					.putExtra("url", downloadUrl));
			finish();
			break;
		}
	}

	/**
	 * 记录升级版本
	 */
	private void recordUpdateVersion() {
		// Stores the installed versionCode under "update_op" in the "device" preferences only when
		// the box is checked; an unchecked box leaves the stored value as it was.
		PackageInfo packageInfo = null;
		PackageManager packageManager = this.getPackageManager();
		try {
			packageInfo = packageManager.getPackageInfo(this.getPackageName(),
					0);
			if (cb.isChecked()) {
				SharedPrefsHelper.putInt("device",
						"update_op", packageInfo.versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, call, star, volume, sym and search keys are consumed, so they cannot dismiss the
		// dialog; other keys fall through to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_STAR:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_SYM:
		case KeyEvent.KEYCODE_SEARCH:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		BusRegistry.unregister(this);
	}
	
}
