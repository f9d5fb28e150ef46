/*
 * Downloads a file from the "url" extra on a background thread, shows progress in a notification,
 * and launches the package installer for a file path. onCreate picks the save path and onStart
 * shows the notification before starting DownloadRunnable. Progress, total length, percent and the
 * notification objects are static, and the runnable and DownloadHandler share them through the
 * static accessors. Progress updates travel as message types through notifyProgress to the
 * handler. onDestroy clears running and removes the notification.
 */
package com.dorsator.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dorsator.R;
import com.dorsator.activity.HomeActivity;

import java.io.File;

import unnamed.DownloadHandler;
import unnamed.DownloadRunnable;

/**
 * 下载新版本的Service
 */
public class DownloadService extends Service {
	
	/**
	 * These static fields are shared by every instance. Nothing in this class resets progress,
	 * totalLength or percent to zero.
	 */
	private static RemoteViews remoteView;
	private static Notification notification;
	private static PendingIntent pendingIntent;
	private String apkPath;
	private Context context;
	/**
	 * Stays true until onDestroy. Code polling isRunning sees the service stop through it.
	 */
	private boolean running = true;
	private static int progress =0;
	private static long totalLength = 0;
	private static NotificationManager notificationManager = null;
	private static int percent = 0;
	/**
	 * The handler is created when the service object is built, so it runs on that thread's looper.
	 * Messages from sendProgressMessage reach DownloadHandler there.
	 */
	private Handler handler = new DownloadHandler(DownloadService.this);

	public static int setProgress(int newProgress) {
		progress = newProgress;
		return progress;
	}

	public static long setTotalLength(long newTotalLength) {
		totalLength = newTotalLength;
		return totalLength;
	}

	public static String getApkPath(DownloadService downloadService) {
		
		return downloadService.apkPath;
	}

	public static void notifyProgress(DownloadService downloadService,
			int msgType) {
		downloadService.sendProgressMessage(msgType);
	}

	public static void startInstall(DownloadService downloadService,
			String apkPath) {
		downloadService.installApk(apkPath);
	}

	/**
	 * Adds to the shared progress and returns the new total.
	 */
	public static int addProgress(int increment) {
		
		return progress += increment;
	}

	public static long getTotalLength() {
		
		return totalLength;
	}

	public static Context getContext(DownloadService downloadService) {
		return downloadService.context;
	}

	public static int getProgress() {
		return progress;
	}

	/**
	 * Adds to the shared percent and returns the new value.
	 */
	public static int addPercent(int i) {
		
		return percent += i;
	}

	public static boolean isRunning(DownloadService downloadService) {
		
		return downloadService.running;
	}

	public static RemoteViews getRemoteView() {
		return remoteView;
	}

	public static Notification getNotification() {
		return notification;
	}

	public static NotificationManager getNotificationManager() {
		return notificationManager;
	}

	public static int getPercent() {
		return percent;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound, only started.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = DownloadService.this;
		
		// 检查存储卡是否可用
		try{
			// With storage mounted, the path is <external storage>/samplestore/samplestore.apk.
			// Otherwise a fixed directory under /data/media is used. If an exception is thrown
			// here, apkPath stays null.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String savePath = Environment.getExternalStorageDirectory() + File.separator + "samplestore";
				File saveDir = new File(savePath);
				if (!saveDir.exists()) {
					saveDir.mkdirs();
				}
				apkPath = savePath + File.separator + "samplestore.apk";
			} else {
				File sdFile = new File("/data/media/samplestore");
				if (!sdFile.exists()) {
					sdFile.mkdirs();
				}
				apkPath = "/data/media/samplestore" + File.separator + "samplestore.apk";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The notification is shown first, so notificationManager is set before the catch below
		// cancels it. Only exceptions thrown before the thread starts, such as a null intent, are
		// caught here.
		showNotification();
		try {
			String url = intent.getStringExtra("url");
			downloadApk(url);
		} catch (Exception e) {
			Toast.makeText(context, "下载出错,请稍后重试!", Toast.LENGTH_LONG).show();
			notificationManager.cancelAll();
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("Service", "----下载服务停止----");
		running = false;
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
	}
	
	/**
	 * 
	 * 展示进度
	 * 
	 */
	public void showNotification() {
		// The notification uses id 0 and FLAG_NO_CLEAR, so the user cannot dismiss it. cancelAll
		// in onDestroy or on a start error removes it, and tapping it opens HomeActivity.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.ic_launcher, "SampleStore",
				System.currentTimeMillis());
		remoteView = new RemoteViews(getPackageName(), R.layout.download_status);
		remoteView.setTextViewText(R.id.textViewPercetage, "下载完成0%");
		notification.contentView = remoteView;
		notification.flags = Notification.FLAG_NO_CLEAR;
		Intent intent = new Intent(this, HomeActivity.class);
		pendingIntent = PendingIntent.getActivity(this, 0,
				intent, 0);
		notification.contentIntent = pendingIntent;
		notificationManager.notify(0, notification);
	}

	/**
	 * 安装apk
	 * @param savePath
	 */
	private void installApk(String savePath) {
		// A Service is not an activity context, so FLAG_ACTIVITY_NEW_TASK is needed. The APK MIME
		// type routes the file to the package installer.
		File file = new File(savePath);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * 发送进度消息
	 * @param msgType
	 */
	private void sendProgressMessage(int msgType) {
		// Lets the download thread ask for updates that DownloadHandler then handles on the
		// handler's looper thread.
		Message msg = new Message();
		msg.what = msgType;
		handler.sendMessage(msg);
	}
	
	/**
	 * 下载新版本
	 * 
	 * @param apkUrl
	 */
	public void downloadApk(final String apkUrl) {
		// Each call starts a separate thread, so every start of the service begins a new download.
		new Thread(new DownloadRunnable(DownloadService.this,apkUrl)).start();
	}
}
