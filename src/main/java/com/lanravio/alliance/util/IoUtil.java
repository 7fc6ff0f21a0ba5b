/*
 * Holds two IO helpers. closeQuietly closes any Closeable, accepts null and swallows IOException.
 * SharewriteToSD writes the app's share icon to a file path; a drawable that is not a plain bitmap
 * is first drawn onto a white canvas.
 */
package com.lanravio.alliance.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanravio.alliance.R;

import java.io.Closeable;
import java.io.IOException;

/**
 * IO 工具。
 */
public class IoUtil {

	public static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			// Lets finally blocks close streams without a close failure hiding the earlier result
			// or error.
			closeable.close();
		} catch (IOException e) {
			// ignore
		}
	}

	/** 把分享用的图片（应用图标）以 JPEG 写到 path */
	public static void SharewriteToSD(String path, Context context) {
		if (path == null || context == null) {
			return;
		}
		try {
			Drawable drawable = context.getResources().getDrawable(R.drawable.fansicon);
			Bitmap bitmap;
			if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			} else {
				// Drawables with no intrinsic size, such as colors, report -1, which is clamped to
				// a 1 px canvas.
				int w = Math.max(1, drawable.getIntrinsicWidth());
				int h = Math.max(1, drawable.getIntrinsicHeight());
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				// A white fill behind the drawable keeps transparent areas from showing as
				// transparent in the saved image.
				canvas.drawColor(0xffffffff);
				drawable.setBounds(0, 0, w, h);
				drawable.draw(canvas);
			}
			BitmapUtils.saveBitmapToFile(bitmap, path);
		} catch (Exception e) {
			Logger.e(IoUtil.class, "write share image failed: " + e.getMessage());
		}
	}
}
