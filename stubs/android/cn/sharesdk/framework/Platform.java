/*
 * Plain stand-in for ShareSDK's cn.sharesdk.framework.Platform (not served by any registry).
 * showUser, followFriend and share answer the listener later on the main thread: complete with
 * the identity ShareSDK gives (see ShareSDK), cancel when there is none.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_FOLLOWING_USER = 6;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	/** What to share: text, title, link and an image (a local path or a URL). */
	public static class ShareParams {
		final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setImagePath(String imagePath) {
			values.put("imagePath", imagePath);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(Context context) {
	}

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/** true: web authorisation instead of the platform's client; both sign in alike here. */
	public void SSOSetting(boolean disable) {
	}

	public PlatformDb getDb() {
		return db;
	}

	/** Signs in and reports the profile (account null: the signed-in user). */
	public void showUser(String account) {
		HashMap<String, Object> profile = new HashMap<String, Object>();
		String nickname = ShareSDK.nickname();
		boolean male = ShareSDK.male();
		if ("QZone".equals(getName())) {
			profile.put("nickname", nickname);
			profile.put("gender", male ? "男" : "女");
		} else {
			profile.put("name", nickname);
			profile.put("gender", male ? "m" : "f");
		}
		answer(ACTION_USER_INFOR, profile);
	}

	public void followFriend(String account) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("account", account);
		answer(ACTION_FOLLOWING_USER, res);
	}

	public void share(ShareParams params) {
		answer(ACTION_SHARE, new HashMap<String, Object>(params.values));
	}

	private void answer(final int action, final HashMap<String, Object> res) {
		final String userId = ShareSDK.userId();
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (userId != null)
					db.setUserId(userId);
				if (listener == null)
					return;
				if (userId == null)
					listener.onCancel(Platform.this, action);
				else
					listener.onComplete(Platform.this, action, res);
			}
		});
	}
}
