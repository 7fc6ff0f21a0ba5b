/*
 * Text view that paints a filled bar behind its text across a given percentage of its width, with
 * the percentage printed at the right edge. setPercent either sets the bar width at once or starts
 * a background thread that widens it in steps. onLayout recomputes the bar when the size changes,
 * and detaching interrupts the thread.
 */
package com.lanravio.alliance.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanravio.alliance.FansApplaction;

public class ProgeessTextView extends TextView {

	private int percent;

	private Paint paint;

	private Rect rect;
	private Rect layoutRect;

	private Thread updateThread;

	private int tagWidth;

	public ProgeessTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ProgeessTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProgeessTextView(Context context) {
		super(context);
		init();
	}

	public void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed || rect == null) {
			rect = new Rect(0, 0, 0, getHeight());
			if (percent > 0) {
				// At width 300 and percent 40 the bar is 300 * 40 / 100 = 120 pixels; multiplying
				// first keeps integer division from rounding small percents to 0.
				int newWidth = getWidth() * percent / 100;
				rect.right = rect.left + newWidth;
			}
			layoutRect = new Rect(0, 0, getWidth(), getHeight());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (updateThread != null && updateThread.isAlive()) {
			updateThread.interrupt();
			updateThread = null;
		}
	}

	public void setPercent(int percent, boolean showAnim) {
		this.percent = percent;
		if (rect == null) {
			rect = new Rect(0, 0, 0, getHeight());
		}
		if (percent > 0) {
			// Before the first layout getWidth() is 0, so the target stays 0 until onLayout
			// recomputes the bar from percent.
			int newWidth = getWidth() * percent / 100;
			tagWidth = newWidth;
			if (showAnim) {
				// Any running animation is interrupted before a new one starts.
				if (updateThread != null && updateThread.isAlive()) {
					updateThread.interrupt();
				}
				updateThread = new Thread(updateRunable);
				updateThread.start();
			} else {
				rect.right = rect.left + newWidth;
				invalidate();
			}
		} else {
			rect.right = rect.left;
			invalidate();
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (percent > 0) {
			canvas.drawRect(rect, paint);
			String text = String.valueOf(percent) + "%";
			Rect bounds = new Rect();
			getPaint().getTextBounds(text, 0, text.length(), bounds);
			int centerY = layoutRect.centerY();
			// Adding half the text height to the vertical center sets the baseline so the text
			// sits roughly centered.
			int y = centerY + (bounds.height() / 2);
			int x = layoutRect.right - bounds.width() - FansApplaction.getInstance().getSession().dip2px(3);
			canvas.drawText(text, x, y, getPaint());
		}
		// Super draws last, so the view's normal text is painted over the bar.
		super.onDraw(canvas);
	}

	private Runnable updateRunable = new Runnable() {

		@Override
		public void run() {
			// Grows the bar 8 pixels every 10 ms, so a 120-pixel target takes 15 steps, then snaps
			// to the exact target because the last step can overshoot.
			while (rect.width() < tagWidth && !Thread.currentThread().isInterrupted()) {
				rect.right += 8;
				postInvalidate();
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
			rect.right = rect.left + tagWidth;
			postInvalidate();
		}
	};
}
