/*
 * Blurs a bitmap with three rounds of a box blur, which together approximate a Gaussian. Each
 * round is two horizontal passes that write their output transposed, so the second pass actually
 * blurs the original columns and transposes the data back. The caller's bitmap is changed in place
 * only when reuse is requested and it is a mutable ARGB_8888 bitmap; otherwise a copy is blurred
 * and returned.
 */
package com.lanravio.alliance.util;

import android.graphics.Bitmap;

/**
 * 背景模糊：三次可分离的盒式模糊（近似高斯），纯 Java 实现。
 */
public class FastBlur {

	private static final int PASSES = 3;

	/**
	 * @param canReuseInBitmap 为 true 且位图可修改时直接在原图上模糊
	 */
	public static Bitmap doBlurJniArray(Bitmap src, int radius, boolean canReuseInBitmap) {
		if (src == null) {
			return null;
		}
		if (radius < 1) {
			return src;
		}
		Bitmap bitmap;
		// Working in place needs setPixels, which requires a mutable bitmap, and an ARGB_8888
		// layout that matches the packed ints handled below.
		if (canReuseInBitmap && src.isMutable() && src.getConfig() == Bitmap.Config.ARGB_8888) {
			bitmap = src;
		} else {
			bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
			if (bitmap == null) {
				// If the copy cannot be made, the unblurred source is returned.
				return src;
			}
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int i = 0; i < PASSES; i++) {
			blurPass(pix, tmp, w, h, radius); // 水平，结果转置写入 tmp
			// After two transposes the data is back in w x h orientation in pix, so the final
			// setPixels with stride w is correct.
			blurPass(tmp, pix, h, w, radius); // 再次水平（即原图竖直），转置回 pix
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 对 in（w x h）的每一行做半径 r 的滑动平均，边缘像素重复，结果转置写入 out（h x w）。
	 */
	private static void blurPass(int[] in, int[] out, int w, int h, int r) {
		// Window width. With r=2, div is 5 and each output averages pixels x-2 through x+2.
		int div = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for (int i = -r; i <= r; i++) {
				// Clamping repeats the edge pixel. At x=0 with r=2, pixel 0 is counted three times
				// in the first window.
				int p = in[row + clamp(i, w)];
				// The unsigned shift keeps alpha in 0..255; a signed shift would make alpha values
				// of 128 and above negative.
				sa += p >>> 24;
				sr += (p >> 16) & 0xff;
				sg += (p >> 8) & 0xff;
				sb += p & 0xff;
			}
			for (int x = 0; x < w; x++) {
				// Index x*h+y writes column y of row x in an h-wide output, which is the transpose
				// of the input.
				out[x * h + y] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
				// Slides the window one step for the next x: pixel x-r leaves the sum and x+r+1
				// enters it, so each row costs O(w) whatever the radius.
				int pOut = in[row + clamp(x - r, w)];
				int pIn = in[row + clamp(x + r + 1, w)];
				sa += (pIn >>> 24) - (pOut >>> 24);
				sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				sb += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}

	private static int clamp(int i, int size) {
		return i < 0 ? 0 : (i >= size ? size - 1 : i);
	}
}
