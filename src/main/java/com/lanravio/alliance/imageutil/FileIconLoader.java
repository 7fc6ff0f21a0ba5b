/*
 * Returns a thumbnail from an LruCache keyed "type:id" when there is one. Otherwise it loads the
 * thumbnail through FileIconHelper on one background thread and posts the result to the main
 * thread. The wanted map keeps the last key asked for each view, and every stage checks it so a
 * reused view never receives an older image.
 */
package com.lanravio.alliance.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads thumbnails off the UI thread, keeps them in a memory cache and sets each on its view
 * only if the view still wants that thumbnail.
 */
public class FileIconLoader {

	private final FileIconHelper helper;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * With a single thread, loads run one at a time in request order.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Weak keys let views that are gone be collected; every access is synchronized because
	 * WeakHashMap is not thread-safe.
	 */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	/**
	 * The budget is 4 MiB, since sizeOf counts bytes.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	public FileIconLoader(Context context, FileIconHelper helper) {
		this.helper = helper;
	}

	public void loadIcon(final ImageView view, final String thumbnailId, final int type) {
		final String key = type + ":" + thumbnailId;
		Bitmap cached = cache.get(key);
		synchronized (wanted) {
			// Recorded before the cache check, so any pending load for an older key on this view
			// will be skipped.
			wanted.put(view, key);
		}
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (wanted) {
					// Skips the load when the view was given another key before this task started.
					if (!key.equals(wanted.get(view))) {
						return;
					}
				}
				final Bitmap bitmap = helper.getThumbnail(thumbnailId, type);
				// Failures are not cached, so a later call tries again.
				if (bitmap == null) {
					return;
				}
				cache.put(key, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (wanted) {
							// Checked again on the main thread, because the view may have been
							// rebound while loading.
							if (!key.equals(wanted.get(view))) {
								return;
							}
						}
						view.setImageBitmap(bitmap);
					}
				});
			}
		});
	}
}
