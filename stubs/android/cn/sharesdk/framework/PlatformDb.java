/*
 * Plain stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (not served by any registry):
 * the signed-in user of one platform.
 */
package cn.sharesdk.framework;

public class PlatformDb {
	private String userId;

	/** The platform's id of the signed-in user, or null before sign-in. */
	public String getUserId() {
		return userId;
	}

	void setUserId(String userId) {
		this.userId = userId;
	}
}
