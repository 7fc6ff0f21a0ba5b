/*
 * A heart image that is shown as filled from the bottom up according to progress. A clip over
 * imgFull decides how much of it shows. The first positive setProgress call, when showAnim is set,
 * counts up from 0 on a background thread. Other calls set the value directly, or just change the
 * target while a count is running. setShowAnim lets callers turn that first animation on or off.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lanravio.alliance.R;

public class LoveView extends View {
	/**
	 * The lowest accepted progress value. setProgress ignores anything below it.
	 */
	public static final int EMPTY_VALUE = -5;
	private Bitmap imgEmpty;
	private Bitmap imgFull;

	private Rect imgRect;
	private int progress = 0;
	private int fullProgress = 0;
	private boolean showAnim = true;
	private long delay = 500;

	private Thread updateThread;

	public LoveView(Context context) {
		super(context);
		init();
	}

	public LoveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		Resources res = getResources();
		int width = (int) getResources().getDimension(R.dimen.w80);
		int height = (int) getResources().getDimension(R.dimen.h84);
		imgRect = new Rect(0, 0, width, height);

		imgEmpty = BitmapFactory.decodeResource(res, R.drawable.love_empty);
		imgFull = BitmapFactory.decodeResource(res, R.drawable.love_full);
	}

	public void setShowAnim(boolean showAnim) {
		this.showAnim = showAnim;
	}

	public void setProgress(int progress) {
		if (progress < EMPTY_VALUE) {
			return;
		}

		// Only a positive value can start the animation. Zero, or a negative value down to
		// EMPTY_VALUE, is applied at once and leaves showAnim set.
		if (showAnim && progress > 0) {
			showAnim = false;
			this.progress = 0;
			this.fullProgress = progress;

			if (updateThread != null && updateThread.isAlive()) {
				updateThread.interrupt();
			}
			updateThread = new Thread(updateRunable);
			updateThread.start();
		} else {
			synchronized (this) {
				this.fullProgress = progress;
				if (updateThread == null || !updateThread.isAlive()) {
					this.progress = progress;
					invalidate();
				}
			}
		}
	}

	private Runnable updateRunable = new Runnable() {

		@Override
		public void run() {
			try {
				// Waits delay ms before counting. After that, progress goes up by 1 every 20 ms
				// until it reaches fullProgress.
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
			}

			while (!Thread.currentThread().isInterrupted()) {
				if (progress >= fullProgress) {
					break;
				}
				progress++;
				postInvalidate();

				try {

					Thread.sleep(20);

				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}

			synchronized (LoveView.this) {
				final LoveView loveProgressView = LoveView.this;
				// Snaps to the latest target under the lock shared with setProgress, even after an
				// interrupt.
				loveProgressView.progress = loveProgressView.fullProgress;
				postInvalidate();
			}
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(imgEmpty, null, imgRect, null);
		canvas.save();
		// Even at progress 0, 26% of the height is filled, and at 100 the heart is full. With a
		// height of 84 and progress 50, the fill is 26 + 37 = 63, so cut = 84 - 52 = 32.
		int progressHeight = 26 + progress * 74 / 100;
		int cut = imgRect.height() - imgRect.height() * progressHeight / 100;
		canvas.clipRect(0, cut, getWidth(), getHeight());
		canvas.drawBitmap(imgFull, null, imgRect, null);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(imgRect.width(), imgRect.height());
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

		// Stops the counting thread and frees both bitmaps. onAttachedToWindow reloads them if the
		// view is attached again.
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

}
