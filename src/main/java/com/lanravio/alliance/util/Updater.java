/*
 * Checks for a newer app version and runs the update flow. update reads the installed versionName
 * on the caller's thread and queries the server on a background thread. The result is posted back
 * to the main looper through the shared handler. onChecked then reports an error or an up-to-date
 * result through CallBack, or shows a dialog. Accepting the dialog downloads the APK on another
 * thread into the download cache directory and opens the package installer back on the main
 * thread. updateError marks a failed check or download, and updateFinsh marks the other endings.
 */
package com.lanravio.alliance.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.HttpError;
import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.FansConstasts;
import com.lanravio.alliance.api.FansApi;
import com.lanravio.alliance.api.request.VersionUpgradeRequest;
import com.lanravio.alliance.api.response.FansApiResponse;
import com.lanravio.alliance.api.response.VersionUpgradeDetail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本检查（fans070）：有新版本时提示下载，下载完成后打开安装界面。
 */
public class Updater {

	/**
	 * Every call to either method is made on the main thread, and each call site checks for a null
	 * CallBack first.
	 */
	public interface CallBack {
		void updateFinsh();

		void updateError();
	}

	/**
	 * The MIME type the package installer expects for APK files.
	 */
	private static final String APK_MIME = "application/vnd.android.package-archive";

	private final Context context;
	/**
	 * The handler is bound to the main looper, so results come back to the UI thread whatever
	 * thread built the Updater.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Updater(Context context) {
		this.context = context;
	}

	private String currentVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package cannot be found, "0" is used, so any server version with a
			// non-zero part counts as newer.
			return "0";
		}
	}

	/**
	 * @param showResultWhenLatest 已是最新版本时是否提示
	 * @param userId 当前用户，未登录为 "0000"
	 */
	public void update(final boolean showResultWhenLatest, final CallBack callBack, final String userId) {
		final String current = currentVersion();
		new Thread("version-check") {
			@Override
			public void run() {
				VersionUpgradeDetail detail = null;
				boolean failed = false;
				try {
					VersionUpgradeRequest body = new VersionUpgradeRequest();
					body.setVersion(current);
					body.setPlatform("android");
					FansApiResponse<VersionUpgradeDetail> response = FansApi.VersionUpgrade(body);
					// A null response or a response not marked successful counts as a failure, the
					// same as a thrown exception.
					if (response != null && response.isSuccess()) {
						detail = response.getData();
					} else {
						failed = true;
					}
				} catch (HttpError e) {
					failed = true;
				} catch (RuntimeException e) {
					failed = true;
				}
				Logger.i(Updater.class, "version check for " + userId + ": " + (failed ? "failed" : "ok"));
				final VersionUpgradeDetail result = detail;
				final boolean error = failed;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// onChecked runs on the main thread, so it may show dialogs and toasts.
						onChecked(error, result, current, showResultWhenLatest, callBack);
					}
				});
			}
		}.start();
	}

	private void onChecked(boolean error, VersionUpgradeDetail detail, String current,
			boolean showResultWhenLatest, CallBack callBack) {
		if (error) {
			if (callBack != null) callBack.updateError();
			return;
		}
		// A server version of "1.10" against a current "1.9" compares above 0 and shows the
		// dialog. An equal or older version, or a missing URL, is treated as up to date.
		if (detail == null || detail.getUrl() == null || compareVersion(detail.getVersion(), current) <= 0) {
			if (showResultWhenLatest) {
				ToastMaster.popToast(context, "已是最新版本");
			}
			if (callBack != null) callBack.updateFinsh();
			return;
		}
		// A finishing activity cannot host a dialog, so the flow just ends with updateFinsh.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			if (callBack != null) callBack.updateFinsh();
			return;
		}
		showUpdateDialog(detail, callBack);
	}

	private void showUpdateDialog(final VersionUpgradeDetail detail, final CallBack callBack) {
		// A force value of 1 makes the dialog non-cancelable with no "later" button, so the only
		// way out is to update.
		final boolean force = detail.getForce() == 1;
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + detail.getVersion())
				.setMessage(detail.getDescription() == null ? "" : detail.getDescription())
				.setCancelable(!force)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The download starts before the broadcast. setPackage limits the
						// forced-download broadcast to receivers in this app.
						download(detail, callBack);
						if (force) {
							Intent intent = new Intent(FansConstasts.BROADCAST_FORCEDOWNLOAD);
							intent.setPackage(context.getPackageName());
							context.sendBroadcast(intent);
						}
					}
				});
		if (!force) {
			builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (callBack != null) callBack.updateFinsh();
				}
			});
		}
		builder.show();
	}

	private void download(final VersionUpgradeDetail detail, final CallBack callBack) {
		// Toasts, the worker thread and the installer all use the application context.
		final Context app = context.getApplicationContext();
		ToastMaster.popToast(app, "正在下载新版本...");
		new Thread("apk-download") {
			@Override
			public void run() {
				File dir = FansApplaction.getInstance().getDownloadCacheDir();
				dir.mkdirs();
				// The file name comes from the server version; "2.3" gives fans_2.3.apk. An
				// existing file of that name is overwritten.
				final File apk = new File(dir, "fans_" + detail.getVersion() + ".apk");
				boolean ok = false;
				HttpURLConnection conn = null;
				InputStream in = null;
				OutputStream out = null;
				try {
					conn = (HttpURLConnection) new URL(detail.getUrl()).openConnection();
					// The 15 s limit covers connecting, and the 30 s limit applies to each read,
					// not to the whole download.
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					// Any status other than 200 leaves ok false and takes the failure path.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						in = conn.getInputStream();
						out = new FileOutputStream(apk);
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
						// ok is set only after the whole stream has been copied, so a read cut off
						// partway counts as a failure.
						ok = true;
					}
				} catch (Exception e) {
					Logger.e(Updater.class, "apk download failed: " + e.getMessage());
				} finally {
					IoUtil.closeQuietly(in);
					IoUtil.closeQuietly(out);
					if (conn != null) conn.disconnect();
				}
				final boolean success = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							install(app, apk);
							if (callBack != null) callBack.updateFinsh();
						} else {
							// A partial or empty file is deleted when the download fails.
							apk.delete();
							ToastMaster.popToast(app, "下载失败，请稍后重试");
							if (callBack != null) callBack.updateError();
						}
					}
				});
			}
		}.start();
	}

	private static void install(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), APK_MIME);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (RuntimeException e) {
			Logger.e(Updater.class, "cannot start installer: " + e.getMessage());
		}
	}

	/** 按数字段比较版本号，如 "1.10" > "1.9" */
	static int compareVersion(String a, String b) {
		// Splits on runs of non-digits. "1.10" becomes [1, 10] and "1.9" becomes [1, 9], and 10 >
		// 9 gives 1. Missing parts count as 0, so "1.0" equals "1". A leading non-digit gives an
		// empty first part: "v2" becomes ["", "2"] and compares below "2". A null version acts as
		// all zeros.
		String[] pa = a == null ? new String[0] : a.split("\\D+");
		String[] pb = b == null ? new String[0] : b.split("\\D+");
		int n = Math.max(pa.length, pb.length);
		for (int i = 0; i < n; i++) {
			long va = i < pa.length ? toLong(pa[i]) : 0;
			long vb = i < pb.length ? toLong(pb[i]) : 0;
			if (va != vb) {
				return va < vb ? -1 : 1;
			}
		}
		return 0;
	}

	private static long toLong(String s) {
		try {
			// An empty part, or digits too long for a long, count as 0.
			return s.length() == 0 ? 0 : Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
