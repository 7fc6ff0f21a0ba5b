/*
 * A horizontal bar that draws an empty image and clips a full image over it, filled to progress
 * percent of progressRect's width. The first setProgress call counts progress up from 0 to the
 * target on a background thread. Later calls either change the target of a running count or jump
 * straight to the value. The listener is told the current value, and from the worker thread it is
 * called through a Handler.
 */
package com.lanravio.alliance.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.lanravio.alliance.R;
import com.lanravio.alliance.util.Logger;

public class LoveProgressView extends View {

	private Bitmap imgEmpty;
	private Bitmap imgFull;

	private Rect progressRect;
	private int progress = 0;

	private int fullProgress = 0;
	/**
	 * Starts true and is cleared on the first setProgress call, so only that first call animates.
	 */
	private boolean showAnim = true;

	private Thread updateThread;
	private int delay = 500;
	/**
	 * Created when the view is constructed, so the posted listener calls run on that thread's
	 * looper.
	 */
	private Handler handler = new Handler();
	private ProgressListener progressListener;

	public LoveProgressView(Context context) {
		super(context);
		init();
	}

	public LoveProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoveProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ProgressListener getProgressListener() {
		return progressListener;
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public void init() {
		Resources res = getResources();
		imgEmpty = BitmapFactory.decodeResource(res, R.drawable.progress_love_energy_bg);
		imgFull = BitmapFactory.decodeResource(res, R.drawable.progress_love_energy_clip);

		int progressWidth = (int) getResources().getDimension(R.dimen.w338);
		int progressHeight = (int) getResources().getDimension(R.dimen.h26);

		int progressTop = 0;
		int progressLewft = 0;
		progressRect = new Rect(progressLewft, progressTop, progressLewft + progressWidth, progressTop + progressHeight);
	}

	public void setProgress(int progress) {
		// Negative values are treated as 0. No upper limit is applied here.
		if (progress < 0) {
			progress = 0;
		}

		if (showAnim) {
			showAnim = false;
			this.progress = 0;
			this.fullProgress = progress;

			// Interrupts an earlier worker before starting a new one. A new worker first waits
			// delay ms, then adds 1 every 20 ms.
			if (updateThread != null && updateThread.isAlive()) {
				updateThread.interrupt();
			}

			updateThread = new Thread(updateRunable);
			updateThread.start();
		} else {
			// The lock pairs with the worker's final write, so a new target is either picked up by
			// the running loop or applied directly once the worker has finished.
			synchronized (this) {
				this.fullProgress = progress;
				if (updateThread == null || !updateThread.isAlive()) {
					this.progress = progress;
					invalidate();
				}
			}
		}

		System.out.println("set progress:" + progress);

		if (progressListener != null) {
			// On the animated path this reports 0, because progress was just reset and the worker
			// has not started counting.
			progressListener.onProgress(this.progress);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (imgEmpty == null || imgFull == null) {
			init();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (updateThread != null && updateThread.isAlive()) {
			updateThread.interrupt();
			updateThread = null;
		}

		if (imgEmpty != null) {
			imgEmpty.recycle();
			imgEmpty = null;
		}

		if (imgFull != null) {
			imgFull.recycle();
			imgFull = null;
		}
	}

	private Runnable updateRunable = new Runnable() {

		@Override
		public void run() {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Setting the interrupt flag again skips the counting loop, so an interrupted
				// start goes straight to the final value.
				Thread.currentThread().interrupt();
			}

			while (!Thread.currentThread().isInterrupted()) {
				if (progress >= fullProgress) {
					break;
				}
				progress++;
				notifyOnUIThread();
				postInvalidate();

				try {

					Thread.sleep(20);

				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}

			synchronized (LoveProgressView.this) {
				final LoveProgressView loveProgressView = LoveProgressView.this;
				// Ends on fullProgress even when the loop stopped early or the target dropped
				// below the counted value.
				loveProgressView.progress = loveProgressView.fullProgress;
				notifyOnUIThread();
				postInvalidate();
			}
		}

		private void notifyOnUIThread() {
			if (progressListener != null) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Logger.i("on ui thread:" + progress);
						if (progressListener != null) {
							progressListener.onProgress(progress);
						}
					}
				});
			}
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(imgEmpty, null, progressRect, null);
		canvas.save();
		int cutStart = progressRect.left;
		// Treats 100 as full. For example, a 300-pixel-wide rect at progress 40 shows the full
		// image over its left 120 pixels.
		int cutWidth = progressRect.width() * progress / 100;
		canvas.clipRect(cutStart, 0, cutStart + cutWidth, getHeight());
		canvas.drawBitmap(imgFull, null, progressRect, null);
		canvas.restore();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The view's size always comes from R.dimen.w338 and R.dimen.h26, whatever the parent's
		// specs.
		setMeasuredDimension(progressRect.width(), progressRect.height());
	}

	public static interface ProgressListener {
		void onProgress(int progress);
	}
}
