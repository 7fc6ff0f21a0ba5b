package com.lanravio.alliance.image.processor;

import android.graphics.Bitmap;

import com.lanravio.alliance.util.ImageUtils;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Crops the centre square of an image into a circle (avatars).
 */
public class RoundImageProcessor implements BitmapProcessor {

	public static final RoundImageProcessor DEFAULT = new RoundImageProcessor();

	@Override
	public Bitmap process(Bitmap bitmap) {
		return ImageUtils.toRoundBitmap(bitmap);
	}
}
