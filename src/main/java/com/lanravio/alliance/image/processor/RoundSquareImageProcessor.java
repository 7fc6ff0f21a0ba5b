/*
 * Draws the largest centred square of the input into a new ARGB_8888 bitmap with rounded corners,
 * by filling a rounded rectangle with a BitmapShader over the source. The input bitmap is not
 * changed, and null input returns null.
 */
package com.lanravio.alliance.image.processor;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Crops the centre square of an image and rounds its corners (radius setRoundPx).
 */
public class RoundSquareImageProcessor implements BitmapProcessor {

	/** corner radius in px; 0 means an eighth of the side */
	private int roundPx;

	public void setRoundPx(int roundPx) {
		this.roundPx = roundPx;
	}

	@Override
	public Bitmap process(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		android.graphics.Matrix m = new android.graphics.Matrix();
		// Shifts the shader so the centre square starts at the origin; a 200x100 input gives side
		// 100 and a shift of (-50, 0).
		m.setTranslate(-(bitmap.getWidth() - side) / 2f, -(bitmap.getHeight() - side) / 2f);
		shader.setLocalMatrix(m);
		paint.setShader(shader);
		// With roundPx unset, a side of 100 gives a radius of 12.5.
		float radius = roundPx > 0 ? roundPx : side / 8f;
		canvas.drawRoundRect(new RectF(0, 0, side, side), radius, radius, paint);
		return out;
	}
}
