/*
 * Wraps android.util.Log. tagOf resolves tags as follows: null gives DEFAULT_TAG, a String is used
 * as is, a Class gives its simple name, and any other object gives its class's simple name.
 * Messages that are null are logged as the text "null". v takes a String tag, but it still goes
 * through tagOf, so a null tag falls back to the default.
 */
package com.lanravio.alliance.util;

import android.util.Log;

/**
 * android.util.Log 的简单封装，不指定标签时使用默认标签。
 * 标签可以是字符串、Class（取简单类名）或任意对象（取其类名）。
 */
public class Logger {

	public static final String DEFAULT_TAG = "Fans";

	private static String tagOf(Object tag) {
		if (tag == null) {
			return DEFAULT_TAG;
		}
		if (tag instanceof String) {
			return (String) tag;
		}
		if (tag instanceof Class) {
			return ((Class<?>) tag).getSimpleName();
		}
		// An anonymous class has an empty simple name, so its instances log with an empty tag.
		return tag.getClass().getSimpleName();
	}

	private static String msgOf(String msg) {
		return msg == null ? "null" : msg;
	}

	public static void d(String msg) {
		Log.d(DEFAULT_TAG, msgOf(msg));
	}

	public static void e(String msg) {
		Log.e(DEFAULT_TAG, msgOf(msg));
	}

	public static void i(String msg) {
		Log.i(DEFAULT_TAG, msgOf(msg));
	}

	public static void e(Object tag, String msg) {
		Log.e(tagOf(tag), msgOf(msg));
	}

	public static void i(Object tag, String msg) {
		Log.i(tagOf(tag), msgOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tagOf(tag), msgOf(msg));
	}
}
