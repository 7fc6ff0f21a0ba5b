/*
 * Decodes, scales, rotates, crops and JPEG-encodes bitmaps, mostly before upload.
 * compressNoLargePhoto(Context, ...) asks BitmapUtils to decode the file with maxSide as both
 * bounds and reads the EXIF rotation. It then scales the longest side to maxSide and rotates in a
 * single matrix. The result goes to the Bitmap overload, which checks scaling again and writes
 * through BitmapUtils. Failures come back as null return values; OutOfMemoryError is caught in
 * decodeFile and in the Bitmap compress overload.
 */
package com.lanravio.alliance.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 图片的解码、缩放、旋转与压缩（上传前的处理）。
 */
public class ImageUtils {

	/** 上传图片的最长边 */
	public static final int MAX_LIMIT = 1280;
	/** 裁剪输出的边长 */
	public static final int CUT_PICTURE_SIZE = 640;
	/** 缩略图边长 */
	public static final int ALBUMDEFSIZE = 200;

	private static final int DEFAULT_QUALITY = 80;

	public static Bitmap decodeFile(String path) {
		return decodeFile(path, 1);
	}

	public static Bitmap decodeFile(String path, int inSampleSize) {
		// Null or missing paths give null. inSampleSize below 1 is raised to 1, and a value of 4
		// decodes at a quarter of each dimension.
		if (path == null || !new File(path).exists()) {
			return null;
		}
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = Math.max(1, inSampleSize);
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap decodeFromResources(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/** 读取 JPEG 的 EXIF 方向，返回需要顺时针旋转的角度 */
	private static int readRotation(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int o = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations are mapped; mirrored or transposed orientations return
			// 0.
			switch (o) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** 等比缩小到最长边不超过 maxSide，并按 degrees 旋转 */
	private static Bitmap scaleAndRotate(Bitmap src, int maxSide, int degrees) {
		int w = src.getWidth();
		int h = src.getHeight();
		float scale = 1f;
		int longest = Math.max(w, h);
		// A maxSide of 0 or less turns scaling off. For example, 4000x3000 with maxSide 1280 gives
		// a scale of 1280/4000 = 0.32, so the output is 1280x960.
		if (maxSide > 0 && longest > maxSide) {
			scale = (float) maxSide / longest;
		}
		// Returns the same instance when nothing changes, so callers cannot assume they get a new
		// bitmap.
		if (scale == 1f && degrees == 0) {
			return src;
		}
		Matrix m = new Matrix();
		// Scaling is applied before rotating. createBitmap sizes the result to the transformed
		// bounds, so a 90-degree turn swaps width and height, and filter=true smooths the scaling.
		m.postScale(scale, scale);
		if (degrees != 0) {
			m.postRotate(degrees);
		}
		return Bitmap.createBitmap(src, 0, 0, w, h, m, true);
	}

	/**
	 * 压缩拍摄/选择的照片：最长边不超过 maxSide，rotate 为 true 时按 EXIF 方向摆正，以 JPEG 写入 dest。
	 * @return dest 的路径，失败时为 null
	 */
	public static String compressNoLargePhoto(Context context, File src, File dest, boolean rotate, int maxSide) {
		if (src == null || dest == null || !src.exists()) {
			return null;
		}
		Bitmap bitmap = BitmapUtils.decodeBitmapFromFile(src, maxSide, maxSide);
		if (bitmap == null) {
			return null;
		}
		// The rotation is read from the original file, because a decoded Bitmap carries no EXIF
		// data.
		int degrees = rotate ? readRotation(src.getAbsolutePath()) : 0;
		Bitmap out = scaleAndRotate(bitmap, maxSide, degrees);
		// out already fits maxSide and extra is 0, so the second scaleAndRotate returns it
		// unchanged. The quality is fixed at DEFAULT_QUALITY, which is 80.
		return compressNoLargePhoto(out, dest, DEFAULT_QUALITY, maxSide, 0);
	}

	/**
	 * 把位图缩小到最长边不超过 maxSide 后以 quality 写成 JPEG。extra 为附加旋转角度（调用方传 0）。
	 * @return dest 的路径，失败时为 null
	 */
	public static String compressNoLargePhoto(Bitmap bitmap, File dest, int quality, int maxSide, int extra) {
		if (bitmap == null || dest == null) {
			return null;
		}
		try {
			// An IOException is logged with its message, and both it and OutOfMemoryError give
			// null.
			Bitmap out = scaleAndRotate(bitmap, maxSide, extra);
			BitmapUtils.saveBitmapToFile(out, dest.getAbsolutePath(), quality);
			return dest.getAbsolutePath();
		} catch (IOException e) {
			Logger.e(ImageUtils.class, "compress failed: " + e.getMessage());
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** 生成不超过 w x h 的缩略图，写入 dest 并返回 dest */
	public static String compressImageJpg(String src, String dest, int w, int h, int quality) {
		if (src == null || dest == null) {
			return null;
		}
		Bitmap bitmap = BitmapUtils.decodeBitmapFromFile(new File(src), w, h);
		if (bitmap == null) {
			return null;
		}
		// Only shrinks the image; smaller images keep their size. For example, 800x400 into
		// 200x200 gives min(0.25, 0.5) = 0.25, so the thumbnail is 200x100. Math.max keeps each
		// side at least 1 px.
		float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		if (scale < 1f) {
			int tw = Math.max(1, Math.round(bitmap.getWidth() * scale));
			int th = Math.max(1, Math.round(bitmap.getHeight() * scale));
			bitmap = Bitmap.createScaledBitmap(bitmap, tw, th, true);
		}
		try {
			BitmapUtils.saveBitmapToFile(bitmap, dest, quality);
			return dest;
		} catch (IOException e) {
			Logger.e(ImageUtils.class, "thumbnail failed: " + e.getMessage());
			return null;
		}
	}

	/** 居中裁成圆形 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// The output side is the shorter edge, and srcRect is the centered square. For 300x200,
		// d=200 and srcRect is (50, 0, 250, 200).
		int d = Math.min(w, h);
		Bitmap out = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawARGB(0, 0, 0, 0);
		// The circle is drawn first to act as the mask. With SRC_IN, the bitmap drawn next keeps
		// pixels only where the circle has alpha, and anti-aliasing softens the edge.
		canvas.drawCircle(d / 2f, d / 2f, d / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect srcRect = new Rect((w - d) / 2, (h - d) / 2, (w - d) / 2 + d, (h - d) / 2 + d);
		canvas.drawBitmap(bitmap, srcRect, new Rect(0, 0, d, d), paint);
		return out;
	}

	/** 把视图按其当前尺寸绘制成位图 */
	public static Bitmap getViewBitmap(View view) {
		if (view == null) {
			return null;
		}
		int w = view.getWidth();
		int h = view.getHeight();
		// A view that has not been laid out has zero size, and then no bitmap is made.
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	public static byte[] bitmap2Bytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG has no alpha channel, so transparent areas lose their transparency here.
		bitmap.compress(Bitmap.CompressFormat.JPEG, DEFAULT_QUALITY, out);
		return out.toByteArray();
	}

	/** 以 JPEG 保存到 path 并返回 path，失败时为 null */
	public static String saveToLocal(String path, Bitmap bitmap) {
		try {
			// Returns path on success; an IOException is logged and gives null.
			BitmapUtils.saveBitmapToFile(bitmap, path);
			return path;
		} catch (IOException e) {
			Logger.e(ImageUtils.class, "save failed: " + e.getMessage());
			return null;
		}
	}
}
