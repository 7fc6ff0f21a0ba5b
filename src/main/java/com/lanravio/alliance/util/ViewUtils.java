/*
 * Converts dp to pixels and reports the screen size from the application's display metrics,
 * falling back to system resources when no application instance exists; it also hides the soft
 * keyboard and filters rapid repeated clicks through one shared timestamp.
 */
package com.lanravio.alliance.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.activity.EditTextActivity;

/**
 * 与视图相关的工具方法；不需要 Context，可在静态初始化中使用。
 */
public class ViewUtils {

	private static final long DOUBLE_CLICK_INTERVAL = 500;
	private static long lastClickTime;

	private static DisplayMetrics metrics() {
		FansApplaction app = FansApplaction.getInstance();
		Resources res = app != null ? app.getResources() : Resources.getSystem();
		return res.getDisplayMetrics();
	}

	public static int dip2px(float dp) {
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * metrics().density + 0.5f);
	}

	public static int getDisplayWidth() {
		return metrics().widthPixels;
	}

	public static int getDisplayHeight() {
		return metrics().heightPixels;
	}

	public static void hideSoftInputFromWindow(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		EditTextActivity.hideSystemKeyBoard(context, view);
	}

	/** 距上次调用不足 500ms 时返回 true */
	public static synchronized boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		// A stored 0 means no earlier call, so the first call returns false; every call updates
		// the timestamp, including one judged fast.
		boolean fast = lastClickTime != 0 && now - lastClickTime < DOUBLE_CLICK_INTERVAL;
		lastClickTime = now;
		return fast;
	}
}
