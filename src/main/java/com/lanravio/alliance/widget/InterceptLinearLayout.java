/*
 * LinearLayout that lets an optional listener take over touch gestures before its children see
 * them.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout whose touch interception can be decided by a listener.
 */
public class InterceptLinearLayout extends LinearLayout {

	private OnInterceptTouchListener onInterceptTouchListener;

	public InterceptLinearLayout(Context context) {
		super(context);
	}

	public InterceptLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnInterceptTouchListener(OnInterceptTouchListener l) {
		this.onInterceptTouchListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A listener returning true steals the gesture, so children get a cancel and the rest goes
		// to this layout's onTouchEvent; otherwise the default rule decides.
		if (onInterceptTouchListener != null && onInterceptTouchListener.onInterceptTouchEvent(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public interface OnInterceptTouchListener {
		boolean onInterceptTouchEvent(MotionEvent ev);
	}
}
