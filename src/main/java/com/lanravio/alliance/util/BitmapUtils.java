/*
 * Both decoders read the image bounds first with inJustDecodeBounds, pick a power-of-two
 * inSampleSize, then decode for real, returning null on OutOfMemoryError. cropBitmap cuts a
 * centred region of a given aspect ratio. saveBitmapToFile writes JPEG, creating parent folders,
 * and throws IOException on failure.
 */
package com.lanravio.alliance.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 位图的按尺寸采样解码、裁剪与保存。ImageUtils 共用这里的解码代码。
 */
public class BitmapUtils {

	/**
	 * JPEG quality, on the 0 to 100 scale, used by the one-argument save.
	 */
	static final int JPEG_QUALITY = 85;

	/** 使解码结果的宽高都不小于 reqW/reqH 的最大 2 的幂采样率 */
	static int calculateInSampleSize(int width, int height, int reqW, int reqH) {
		// A non-positive requested size means no subsampling. For example, a 4000x3000 image with
		// a request of 1000x700 goes to 2 and then 4, since 1000 >= 1000 and 750 >= 700, and stops
		// there because 500 < 1000; the result is decoded at 1000x750.
		int sample = 1;
		if (reqW <= 0 || reqH <= 0) {
			return sample;
		}
		// If reading the bounds failed, outWidth and outHeight are -1, so the loop does not run
		// and the result is 1.
		while (width / (sample * 2) >= reqW && height / (sample * 2) >= reqH) {
			sample *= 2;
		}
		return sample;
	}

	public static Bitmap decodeFromStream(InputStream in, int reqW, int reqH) {
		if (in == null) {
			return null;
		}
		// The caller keeps ownership of in; it is read to the end but not closed here.
		try {
			// 流只能读一遍，先读入内存再两次解码
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream bin = new BufferedInputStream(in);
			byte[] buf = new byte[8192];
			int n;
			while ((n = bin.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			byte[] data = out.toByteArray();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			opts.inSampleSize = calculateInSampleSize(opts.outWidth, opts.outHeight, reqW, reqH);
			opts.inJustDecodeBounds = false;
			// decodeByteArray returns null when the bytes are not a decodable image.
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (IOException e) {
			Logger.e(BitmapUtils.class, "decode stream failed: " + e.getMessage());
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap decodeBitmapFromFile(File file, int reqW, int reqH) {
		if (file == null || !file.exists()) {
			return null;
		}
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// The file is read twice: once for its bounds, once for the pixels.
			BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
			opts.inSampleSize = calculateInSampleSize(opts.outWidth, opts.outHeight, reqW, reqH);
			opts.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** 居中裁剪为 宽/高 = ratio 的位图 */
	public static Bitmap cropBitmap(Bitmap bitmap, float ratio) {
		if (bitmap == null || ratio <= 0) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int cropW = w;
		// Width is kept first, and height is used only when the width-based crop would be too
		// tall. For example, a 1000x1000 bitmap at ratio 2 gives 1000x500 from y 250; at ratio
		// 0.5, cropH would be 2000, so the result is 500x1000 from x 250.
		int cropH = Math.round(w / ratio);
		if (cropH > h) {
			cropH = h;
			cropW = Math.round(h * ratio);
		}
		// Clamping keeps the rounded sizes within the bitmap and at least 1 pixel.
		cropW = Math.max(1, Math.min(cropW, w));
		cropH = Math.max(1, Math.min(cropH, h));
		if (cropW == w && cropH == h) {
			// When no crop is needed the same bitmap is returned; otherwise a new bitmap is
			// created and the source is left to the caller.
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
	}

	/** 以 JPEG 保存 */
	public static void saveBitmapToFile(Bitmap bitmap, String path) throws IOException {
		saveBitmapToFile(bitmap, path, JPEG_QUALITY);
	}

	static void saveBitmapToFile(Bitmap bitmap, String path, int quality) throws IOException {
		if (bitmap == null || path == null) {
			throw new IOException("nothing to save");
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			// If the folders cannot be made, opening the stream below throws
			// FileNotFoundException, which is an IOException.
			parent.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
				throw new IOException("compress failed: " + path);
			}
			out.flush();
		} finally {
			// The stream is closed in finally whether compress succeeded or threw.
			IoUtil.closeQuietly(out);
		}
	}
}
