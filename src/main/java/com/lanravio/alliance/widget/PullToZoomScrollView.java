/*
 * ScrollView that first feeds each touch event to a linked PullToZoomImageView while it is
 * scrolled to the top or the image reports movement. It also keeps move events from scrolling
 * while the image is moved.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that hands pulls at its top to a PullToZoomImageView instead of scrolling.
 */
public class PullToZoomScrollView extends ScrollView {

	private PullToZoomImageView imageView;

	public PullToZoomScrollView(Context context) {
		super(context);
	}

	public PullToZoomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToZoomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageView(PullToZoomImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (imageView != null && (getScrollY() == 0 || imageView.getMoved() > 0)) {
			// In the image's own coordinates, as its onTouchEvent sees them.
			int[] mine = new int[2];
			int[] image = new int[2];
			getLocationOnScreen(mine);
			imageView.getLocationOnScreen(image);
			// The copy is shifted by the difference of the two screen positions and recycled after
			// use because it came from obtain; the original event goes on unchanged.
			MotionEvent event = MotionEvent.obtain(ev);
			event.offsetLocation(mine[0] - image[0], mine[1] - image[1]);
			imageView.processTouchEvent(event);
			event.recycle();
			// Consuming the move stops the ScrollView from scrolling while the image is moved;
			// down and up events still reach super.
			if (ev.getAction() == MotionEvent.ACTION_MOVE && imageView.getMoved() > 0) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
