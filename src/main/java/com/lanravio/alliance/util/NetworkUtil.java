/*
 * Answers connectivity questions. Connection state comes from the active network reported by
 * ConnectivityManager, and the Wi-Fi radio state from WifiManager. A null context or a missing
 * system service gives false rather than an exception.
 */
package com.lanravio.alliance.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * 网络状态查询。
 */
public class NetworkUtil {

	private static NetworkInfo activeNetwork(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, getActiveNetworkInfo returns null, which the callers treat as
		// offline.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** 当前有已连接的网络 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** 当前连接的网络是 wifi */
	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Requires an active connection of Wi-Fi type. This differs from isWifiEnabled, which is
		// true once the radio is on, even with no connection.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** wifi 已打开 */
	public static boolean isWifiEnabled(Context context) {
		if (context == null) {
			return false;
		}
		WifiManager wm = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return wm != null && wm.isWifiEnabled();
	}
}
