/*
 * ImageView whose setImageUri hands the uri to the global ImageLoader with memory and disk caching
 * and the optional pre- and post-processors. When the uri is empty or the loader is not
 * initialised, it falls back to the default resource. setDefaultImageResource supplies that
 * resource, and the processors apply only to later setImageUri calls.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * ImageView that shows an image uri (http(s), file://, assets://) through the image loader, with a
 * default image while loading, on failure and for an empty uri.
 */
public class RemoteImageView extends ImageLoaderView {

	private String imageUri;
	private int defaultImageResource;
	private BitmapProcessor preProcessor;
	private BitmapProcessor postProcessor;

	public RemoteImageView(Context context) {
		super(context, null);
		init();
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/** Runs in every constructor; subclasses extend it. */
	public void init() {
	}

	public void setImageUri(String uri) {
		imageUri = uri;
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited()) {
			// Any pending load for this view is cancelled first, so an older uri cannot finish
			// later and replace the new image.
			loader.cancelDisplayTask(this);
		}
		// Without a default resource the view is cleared rather than left showing the previous
		// image.
		if (TextUtils.isEmpty(uri) || !loader.isInited()) {
			if (defaultImageResource != 0) {
				setImageResource(defaultImageResource);
			} else {
				setImageDrawable(null);
			}
			return;
		}
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.preProcessor(preProcessor).postProcessor(postProcessor);
		if (defaultImageResource != 0) {
			builder.showImageOnLoading(defaultImageResource).showImageOnFail(defaultImageResource)
					.showImageForEmptyUri(defaultImageResource);
		}
		loader.displayImage(uri, this, builder.build());
	}

	public String getImageUri() {
		return imageUri;
	}

	public void setDefaultImageResource(int resId) {
		defaultImageResource = resId;
		// Zero sets the inherited fallbackResId to -1; any other id is copied.
		fallbackResId = resId == 0 ? -1 : resId;
		// The default shows at once only when the view is empty, so an image already shown is not
		// replaced.
		if (getDrawable() == null && resId != 0) {
			setImageResource(resId);
		}
	}

	public void setPreProcessor(BitmapProcessor processor) {
		preProcessor = processor;
	}

	public void setPostProcessor(BitmapProcessor processor) {
		postProcessor = processor;
	}
}
