/*
 * Holds the key and secret passed to the XiamiSDK constructor.
 */
package com.lanravio.alliance.xiami;

public class SDKUtil {
	public final static String KEY = "";
	public final static String SECRET = "";
}
