/*
 * Process-wide application object. onCreate stores itself as the static instance and initialises
 * ImageLoader and DatabaseManager before any activity runs. It also keeps a window width that
 * other code sets, and it implements a press-twice-to-exit rule.
 */
package com.dorsator.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.os.Build;
import android.widget.Toast;

import unnamed.BusRegistry;
import unnamed.DatabaseManager;
import unnamed.ImageLoader;
import unnamed.SharedPrefsHelper;

public class DefaultApplication extends Application {
	private static DefaultApplication instance;
	/**
	 * Stays 0 until setWindowWidth is called.
	 */
	private int windowWidth;
	private static long lastBackTime=0;
	/**
	 * Returns null until onCreate has run.
	 */
	public static DefaultApplication getInstance() {
		return instance;
	}

	public static String getLoginAccount() {
		// Reads the value stored under "loginaccount" in the "user_info_2" store through
		// SharedPrefsHelper.
		return SharedPrefsHelper.getString("user_info_2", "loginaccount");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.init(this);
		DatabaseManager.getInstance();
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public int getWindowWidth() {
		return windowWidth;
	}

	public void setWindowWidth(int width) {
		windowWidth = width;
	}

	public void exit() {
		// lastBackTime starts at 0, so the first call always shows the prompt. After a prompt at
		// t=10000 ms, a call at 11500 gives a gap of 1500, which is not more than 2000, so the
		// database is closed and BusRegistry.finishAll runs. A call at 12500 gives a gap of 2500,
		// which is more than 2000, so the prompt shows again.
		if (System.currentTimeMillis() - lastBackTime > 2 * 1000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			lastBackTime = System.currentTimeMillis();
		} else {
			DatabaseManager.getInstance().closeDatabase();
			BusRegistry.finishAll();
		}
	}

}
