/*
 * FrameLayout whose content follows a horizontal drag through its scroll position. On release, a
 * Scroller animates the content either back to 0 or fully off one side. onInterceptTouchEvent
 * decides when a drag starts, onTouchEvent follows and settles it, and computeScroll drives the
 * animation and calls the listener after a slide-out.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Slide to unlock: a horizontal drag moves the content; released past a third of the width it
 * slides out and the listener is told, otherwise it springs back.
 */
public class SlidingLayout extends FrameLayout {

	private final Scroller mScroller;
	private final int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mDragging;
	private boolean mSlidingOut;
	private OnSlidingOutListener onSlidingOutListener;

	public SlidingLayout(Context context) {
		this(context, null);
	}

	public SlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSlidingOutListener(OnSlidingOutListener l) {
		this.onSlidingOutListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// A drag starts only past the touch slop and when mostly horizontal, so taps and
			// vertical moves stay with the children.
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Once a slide-out has begun, every touch is swallowed.
		if (mSlidingOut) {
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Scroll is the negative of the finger's offset so the content follows the finger:
			// dragging 50 px right gives scrollX -50.
			scrollTo((int) -(ev.getX() - mDownX), 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			int x = getScrollX();
			// With width 900, scrollX -400 passes 300 and animates to -900, while scrollX -200
			// springs back to 0, each over 250 ms.
			if (Math.abs(x) > getWidth() / 3) {
				mSlidingOut = true;
				int target = x < 0 ? -getWidth() : getWidth();
				mScroller.startScroll(x, 0, target - x, 0, 250);
			} else {
				mScroller.startScroll(x, 0, -x, 0, 250);
			}
			invalidate();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		} else if (mSlidingOut && mScroller.isFinished() && onSlidingOutListener != null) {
			// The listener is cleared before being called, so it fires only once.
			OnSlidingOutListener l = onSlidingOutListener;
			onSlidingOutListener = null;
			l.onSlidingOut();
		}
	}

	public interface OnSlidingOutListener {
		void onSlidingOut();
	}
}
