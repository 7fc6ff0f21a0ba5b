/*
 * Shows toasts from any thread. runOnMain runs the work directly on the main thread and otherwise
 * posts it to a Handler on the main looper. popToast shows a short system toast through the
 * application context. popCenterTips builds a FansToast with the default icon, joins the title and
 * message into one or two lines, and centers it on screen.
 */
package com.lanravio.alliance.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.lanravio.alliance.widget.FansToast;

/**
 * 统一的提示：普通短提示与屏幕居中的提示（基于 FansToast）。
 */
public class ToastMaster {

	private static void runOnMain(Runnable r) {
		// On a worker thread myLooper is null or another looper, so the work is posted to the main
		// looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	public static void popToast(final Context context, final String msg) {
		if (context == null || msg == null) {
			return;
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void popToast(Context context, int resId) {
		if (context == null) {
			return;
		}
		// getString throws Resources.NotFoundException for an unknown id before any toast is
		// built.
		popToast(context, context.getString(resId));
	}

	public static void popCenterTips(Context context, String msg) {
		popCenterTips(context, null, msg);
	}

	/** 居中提示，title 不为空时作为第一行 */
	public static void popCenterTips(final Context context, final String title, final String msg) {
		// Nothing is shown only when both parts are null; either one alone is enough.
		if (context == null || (title == null && msg == null)) {
			return;
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				FansToast fansToast = new FansToast(context);
				fansToast.setToastIcon(FansToast.getIconRes(FansToast.ICON_DEFAULT));
				if (title == null) {
					fansToast.setToastMsg(msg);
				} else if (msg == null) {
					fansToast.setToastMsg(title);
				} else {
					// For example, title "A" and message "B" become the two lines "A\nB".
					fansToast.setToastMsg(title + "\n" + msg);
				}
				fansToast.setDuration(Toast.LENGTH_SHORT);
				Toast toast = fansToast.create(0);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}
}
