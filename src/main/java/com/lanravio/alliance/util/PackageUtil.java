/*
 * Checks whether a package is installed, launches one of its activities, and offers a dialog that
 * opens a download URL. The launch path and the browser path both catch ActivityNotFoundException
 * and show a toast through ToastMaster instead of failing.
 */
package com.lanravio.alliance.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 已安装应用的检测与启动（联盟小游戏）。
 */
public class PackageUtil {

	public static boolean checkApkExist(Context context, String packageName) {
		if (context == null || packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			// getApplicationInfo throws NameNotFoundException for a package that is not installed,
			// and that is mapped to false.
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void startApp(String packageName, String activityClassName, Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Explicit component: activityClassName must be the full class name inside packageName.
		intent.setComponent(new ComponentName(packageName, activityClassName));
		// NEW_TASK is needed when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastMaster.popToast(context, "无法打开游戏");
		}
	}

	/** 提示下载游戏，确认后用浏览器打开下载地址 */
	public static void Download2048Tips(final Context context, final String apkUrl) {
		// Needs an Activity context, because an AlertDialog cannot be shown from an application
		// context.
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("还没有安装这个游戏，现在下载吗？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							context.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							ToastMaster.popToast(context, "没有可用的浏览器");
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
