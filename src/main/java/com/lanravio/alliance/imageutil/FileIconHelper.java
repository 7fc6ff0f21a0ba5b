package com.lanravio.alliance.imageutil;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * Looks up the MediaStore thumbnail of an image or video by its id.
 */
public class FileIconHelper {

	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_VIDEO = 1;

	private final ContentResolver resolver;

	public FileIconHelper(Context context) {
		resolver = context.getApplicationContext() != null ? context.getApplicationContext().getContentResolver()
				: context.getContentResolver();
	}

	/** The small thumbnail, or null when there is none; blocks, so call it off the UI thread. */
	public Bitmap getThumbnail(String id, int type) {
		try {
			long origId = Long.parseLong(id);
			if (type == TYPE_VIDEO) {
				return MediaStore.Video.Thumbnails.getThumbnail(resolver, origId,
						MediaStore.Video.Thumbnails.MINI_KIND, null);
			}
			return MediaStore.Images.Thumbnails.getThumbnail(resolver, origId,
					MediaStore.Images.Thumbnails.MINI_KIND, null);
		} catch (Exception e) {
			return null;
		}
	}
}
