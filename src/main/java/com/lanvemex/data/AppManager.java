package com.lanvemex.data;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lanvemex.UApplication;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.core.UCore;

import java.io.File;

/**
 * The apps that ads recommend: their state on this device (the label the recommend list shows),
 * and download, open and removal through the system's download manager, launcher intent and
 * uninstaller. A download is announced with event 435 and the package name.
 */
public class AppManager {

	public static final String STATE_NOT_DOWNLOADED = "UNDOWNLOAD";
	public static final String STATE_INSTALLED = "打开";
	public static final String STATE_DOWNLOADED = "安装";

	private static AppManager instance;
	private final Context context;

	private AppManager(Context context) {
		this.context = context;
	}

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager(UApplication.getInstance());
		}
		return instance;
	}

	private File apkFile(String packageName) {
		return new File(CommonUtil.getStorageDir(), packageName + ".apk");
	}

	/** Installed, downloaded (an apk waits to be installed) or neither. */
	public String getAppState(String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return STATE_INSTALLED;
		} catch (PackageManager.NameNotFoundException e) {
			return apkFile(packageName).exists() ? STATE_DOWNLOADED : STATE_NOT_DOWNLOADED;
		}
	}

	public void downloadApp(String url, String packageName) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDestinationUri(Uri.fromFile(apkFile(packageName)));
		request.setMimeType("application/vnd.android.package-archive");
		((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
		UCore.getInstance().post(435, packageName);
	}

	public void openApp(String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public void removeApp(String packageName) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
