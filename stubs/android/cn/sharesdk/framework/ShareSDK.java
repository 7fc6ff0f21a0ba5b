/*
 * Plain stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (social sign-in and share; not served
 * by any registry). No third-party service is reached: sign-in, follow and share complete with the
 * identity given by the Java system properties "fans.sharesdk.user" (the platform user id),
 * "fans.sharesdk.nickname" (default: the id) and "fans.sharesdk.gender" ("m" or "f", default "m"),
 * or by a test's own call to setTestUser; with no identity they report cancel.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	private static Context context;
	private static String testUserId;
	private static String testNickname;
	private static boolean testMale;

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	/** Nothing is held that needs freeing; repeated calls are harmless. */
	public static void stopSDK(Context ctx) {
	}

	/** Web authorisation keeps no cookies in this stand-in, so there is nothing to remove. */
	public static void removeCookieOnAuthorize(boolean remove) {
	}

	/** The platform of that NAME, or null before initSDK or for an unknown name. */
	public static Platform getPlatform(String name) {
		if (context == null || name == null)
			return null;
		if (name.equals(SinaWeibo.NAME))
			return new SinaWeibo(context);
		if (name.equals(QZone.NAME))
			return new QZone(context);
		if (name.equals(QQ.NAME))
			return new QQ(context);
		if (name.equals(Wechat.NAME))
			return new Wechat(context);
		if (name.equals(WechatMoments.NAME))
			return new WechatMoments(context);
		return null;
	}

	/** For tests: the identity sign-in completes with (userId null: back to the settings). */
	public static void setTestUser(String userId, String nickname, boolean male) {
		testUserId = userId;
		testNickname = nickname;
		testMale = male;
	}

	static String userId() {
		return testUserId != null ? testUserId : System.getProperty("fans.sharesdk.user");
	}

	static String nickname() {
		if (testUserId != null)
			return testNickname != null ? testNickname : testUserId;
		return System.getProperty("fans.sharesdk.nickname", userId());
	}

	static boolean male() {
		return testUserId != null ? testMale : !"f".equals(System.getProperty("fans.sharesdk.gender", "m"));
	}
}
