/*
 * Builds the app's directory tree under a "Fans" root. The root sits in the app-specific external
 * files directory, or in the internal files directory when external storage is not mounted. Every
 * creator goes through CreatAllDirPath and mk, so each call resolves the base again and creates
 * any missing levels on demand. Per-user folders nest as root/userId/name. getExternalStoragePath
 * returns the shared storage root and is separate from this tree.
 */
package com.lanravio.alliance.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用在存储卡上的目录分配。所有目录都在外部存储之下（无存储卡时退回应用内部目录），返回前创建。
 */
public class FileDiskAllocator {

	private static final String ROOT_DIR = "Fans";
	private static final String FANS_DIR = "fans";
	private static final String UNION_DIR = "union";
	private static final String BBS_POST_DIR = "post";
	private static final String AVATER_DIR = "avater";
	private static final String CROP_DIR = "crop";

	public static boolean checkSdCardAvailable() {
		// Only the fully mounted state counts; read-only or removed media is treated as
		// unavailable.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 外部存储根目录，不可用时为 null */
	public static String getExternalStoragePath() {
		if (!checkSdCardAvailable()) {
			return null;
		}
		File dir = Environment.getExternalStorageDirectory();
		return dir == null ? null : dir.getAbsolutePath();
	}

	private static File mk(File dir) {
		if (!dir.exists()) {
			// mkdirs creates all missing parent levels, so a nested per-user path can be requested
			// before its parents exist.
			dir.mkdirs();
		}
		return dir;
	}

	/** 应用根目录（分享图片存放处；清除缓存时清空） */
	public static File CreatAllDirPath(Context context) {
		File base = null;
		if (checkSdCardAvailable()) {
			// getExternalFilesDir can still return null while storage is mounted, so the null
			// check below also covers that case.
			base = context.getExternalFilesDir(null);
		}
		if (base == null) {
			base = context.getFilesDir();
		}
		return mk(new File(base, ROOT_DIR));
	}

	public static File creatFansDir(Context context) {
		return mk(new File(CreatAllDirPath(context), FANS_DIR));
	}

	public static File creatUnionDir(Context context) {
		return mk(new File(CreatAllDirPath(context), UNION_DIR));
	}

	private static File userDir(Context context, String userId, String name) {
		// String.valueOf on a null userId yields the text "null", which then becomes the folder
		// name.
		return mk(new File(new File(CreatAllDirPath(context), String.valueOf(userId)), name));
	}

	public static File creatBbsPostDir(Context context, String userId) {
		return userDir(context, userId, BBS_POST_DIR);
	}

	public static File creatAvaterDir(Context context, String userId) {
		return userDir(context, userId, AVATER_DIR);
	}

	public static File creatCropDir(Context context, String userId) {
		return userDir(context, userId, CROP_DIR);
	}
}
