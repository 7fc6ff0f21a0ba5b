/*
 * Draws the image through drawMatrix, the product of baseMatrix and suppMatrix. baseMatrix fits
 * the drawable into the view and is rebuilt by reset; suppMatrix holds the user's zoom and pan.
 * Gesture callbacks change only suppMatrix and then call apply, which clamps the result and pushes
 * it to setImageMatrix. New images and size changes call reset, which drops any zoom. Touch
 * handling decides on each gesture whether the parent may intercept, so a pager can take
 * horizontal drags when the image is unzoomed or at its edge.
 */
package com.lanravio.alliance.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.lanravio.alliance.widget.RemoteImageView;

/**
 * Remote image fitted to the view, with pinch and double-tap zoom and panning. While the image
 * sits at an edge, a drag past it is left to the parent pager.
 */
public class PhotoView extends RemoteImageView {

	/**
	 * Upper zoom limit relative to the fitted size; onScale keeps the lower limit at 1, the fitted
	 * size.
	 */
	private static final float MAX_SCALE = 3f;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF rect = new RectF();
	/**
	 * Scratch array reused by getScale, so no array is allocated per touch event.
	 */
	private final float[] values = new float[9];
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context) {
		super(context);
		setup(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	private void setup(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the factor so the scale stays within 1 to MAX_SCALE. For example, at
				// scale 2.5 a factor of 1.5 would give 3.75, so the factor becomes 3 / 2.5 = 1.2.
				float scale = getScale();
				float factor = detector.getScaleFactor();
				if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				} else if (scale * factor < 1f) {
					factor = 1f / scale;
				}
				// Scaling about the focus point keeps the spot between the fingers still.
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Pans are ignored during a pinch, so the two gestures do not fight over
				// suppMatrix.
				if (scaleDetector.isInProgress()) {
					return false;
				}
				// dx and dy are the scroll distance since the last event, positive when the finger
				// moves left or up, so the image moves by their negatives.
				suppMatrix.postTranslate(-dx, -dy);
				apply();
				RectF r = getDisplayRect();
				// The image counts as at an edge when the finger pulls right while its left edge
				// is already visible, or pulls left while its right edge is; a missing image also
				// counts as at an edge.
				boolean atEdge = r == null || (dx < 0 && r.left >= 0) || (dx > 0 && r.right <= getWidth());
				ViewParent parent = getParent();
				// Only a mostly horizontal drag at an edge hands the gesture back to the parent;
				// vertical drags stay with the view.
				if (parent != null && atEdge && Math.abs(dx) > Math.abs(dy)) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The 1.01 threshold allows for float error. A zoomed image returns to the fitted
				// size; otherwise it zooms 2x about the tap point.
				if (getScale() > 1.01f) {
					suppMatrix.reset();
				} else {
					suppMatrix.postScale(2f, 2f, e.getX(), e.getY());
				}
				apply();
				return true;
			}
		});
	}

	private float getScale() {
		suppMatrix.getValues(values);
		// Reads only the x scale, which stands for both axes because every scale applied to
		// suppMatrix is uniform.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Maps the drawable bounds by drawMatrix, so the result is current only after apply has
	 * rebuilt it. The returned rect is the shared field, overwritten by the next call.
	 */
	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		return rect;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Before setup has run, or while there is no image, normal view touch handling applies.
		if (gestureDetector == null || getDrawable() == null) {
			return super.onTouchEvent(ev);
		}
		ViewParent parent = getParent();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
			// At the start of each touch the parent may intercept only while the image is
			// unzoomed. A zoomed image keeps the drag for panning until onScroll releases it at an
			// edge.
			parent.requestDisallowInterceptTouchEvent(getScale() > 1.01f);
		}
		// Multi-touch always keeps the parent out, so a pinch is not taken over by the pager.
		if (ev.getPointerCount() > 1 && parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		scaleDetector.onTouchEvent(ev);
		gestureDetector.onTouchEvent(ev);
		// Consumes every event so both detectors see the whole gesture.
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		reset();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		reset();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		reset();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// baseMatrix depends on the view size, so a size change refits the image.
		reset();
	}

	/** Fits the image in the view, centred, and forgets any zoom. */
	private void reset() {
		// Field initialisers of this class have not run while the superclass constructor executes,
		// so suppMatrix is null if an image is set then; reset does nothing in that case.
		if (suppMatrix == null) {
			return;
		}
		Drawable d = getDrawable();
		baseMatrix.reset();
		suppMatrix.reset();
		// With no image, or before layout gives the view a width, baseMatrix stays identity and
		// the image is drawn unscaled.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, getWidth(), getHeight());
			// CENTER scales uniformly to fit the whole image inside the view and centres it. For
			// example, a 2000x1000 image in a 500x800 view becomes 500x250 with its top at 275.
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	/** Keeps the image inside the view (centred when smaller) and shows it. */
	private void apply() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		RectF r = getDisplayRect();
		if (r != null) {
			float dx = 0, dy = 0;
			// On each axis an image no larger than the view is centred; otherwise any gap at
			// either edge is closed. For example, with a view 500 wide, an image 1000 wide with
			// its left at 40 gets dx = -40.
			if (r.width() <= getWidth()) {
				dx = (getWidth() - r.width()) / 2 - r.left;
			} else if (r.left > 0) {
				dx = -r.left;
			} else if (r.right < getWidth()) {
				dx = getWidth() - r.right;
			}
			if (r.height() <= getHeight()) {
				dy = (getHeight() - r.height()) / 2 - r.top;
			} else if (r.top > 0) {
				dy = -r.top;
			} else if (r.bottom < getHeight()) {
				dy = getHeight() - r.bottom;
			}
			// The correction goes into suppMatrix, not only drawMatrix, so later gestures start
			// from the clamped position; drawMatrix is then rebuilt from it.
			suppMatrix.postTranslate(dx, dy);
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
		}
		setImageMatrix(drawMatrix);
	}
}
