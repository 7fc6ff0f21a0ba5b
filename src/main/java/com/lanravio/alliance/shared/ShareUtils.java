/*
 * Both public entry points build ShareSDK ShareParams, optionally render a view into a local image
 * first, and hand off to share. share looks up the platform by name, attaches a listener that
 * toasts the outcome on the main thread, and starts the share. Only a completed share invokes the
 * optional callback; errors and cancels only show a toast.
 */
package com.lanravio.alliance.shared;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lanravio.alliance.util.ImageUtils;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Shares to one platform through ShareSDK. silent: share at once, without an editing page (the
 * only way offered here). A capture view, when given, is drawn into imagePath first.
 */
public class ShareUtils {

	public static void showShare(Context context, boolean silent, String platformName, View captureView,
			int shareType, String imagePath, String text) {
		// Same as showShareWithBack, but with no completion callback.
		showShareWithBack(context, silent, platformName, captureView, shareType, imagePath, text, null);
	}

	public static void showShareWithBack(Context context, boolean silent, String platformName, View captureView,
			int shareType, String imagePath, String text, OnShareCompleteBack back) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setText(text);
		// An image path is set only when capture yields one.
		String path = capture(captureView, imagePath);
		if (path != null) {
			params.setImagePath(path);
		}
		share(context, platformName, params, back);
	}

	/** Shares a link: title, text, url and a picture (imageUrl, else the local imagePath). */
	public static void showHdShare(Context context, boolean silent, String platformName, View captureView,
			String title, String text, String url, String imageUrl, String imagePath) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		params.setUrl(url);
		String path = capture(captureView, imagePath);
		// A remote image URL takes precedence over the local file; the capture still runs and
		// writes the file even when the URL is used.
		if (!TextUtils.isEmpty(imageUrl)) {
			params.setImageUrl(imageUrl);
		} else if (path != null) {
			params.setImagePath(path);
		}
		share(context, platformName, params, null);
	}

	/** Draws captureView into imagePath when both are given; the path to share, or null. */
	private static String capture(View captureView, String imagePath) {
		// The returned path does not depend on a capture being written: any non-empty imagePath is
		// returned. An existing file can therefore be shared without a view, and a failed capture
		// shares whatever the file already holds.
		if (captureView != null && imagePath != null) {
			Bitmap bitmap = ImageUtils.getViewBitmap(captureView);
			if (bitmap != null) {
				ImageUtils.saveToLocal(imagePath, bitmap);
			}
		}
		return TextUtils.isEmpty(imagePath) ? null : imagePath;
	}

	private static void share(final Context context, String platformName, Platform.ShareParams params,
			final OnShareCompleteBack back) {
		// An unknown platform name gives null here, and the share ends with a failure toast and no
		// callback.
		Platform platform = ShareSDK.getPlatform(platformName);
		if (platform == null) {
			toast(context, "分享失败");
			return;
		}
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				toast(context, "分享成功");
				if (back != null) {
					back.onShareComplete();
				}
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				toast(context, "分享失败");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				toast(context, "分享已取消");
			}
		});
		platform.share(params);
	}

	private static void toast(final Context context, final String msg) {
		// A Handler on the main looper lets a toast be shown from whichever thread the callback
		// runs on.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Called only after a successful share.
	 */
	public interface OnShareCompleteBack {
		void onShareComplete();
	}
}
