/*
 * Draws one dot per page of a bound ViewPager and fills the dot for the current page. It keeps
 * that dot up to date by installing itself as the pager's page-change listener. Because
 * setOnPageChangeListener replaces the pager's listener, every scroll, select and state callback
 * is passed on to the listener given through this view's own setOnPageChangeListener. The dot
 * count is read from the pager's adapter on every measure and draw, so notifyDataSetChanged only
 * has to request a new layout and a redraw.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of the bound pager, the current one filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The dot radius is 3 dp. Each dot takes a cell four radii wide, so there are two radii
	 * between neighboring dots.
	 */
	private final float mRadius;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mPaintFill.setColor(0xff999999);
		mPaintStroke.setColor(0xffdddddd);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Unless the size is exact, the width asks for four radii per dot plus padding: 5 pages at
		// density 2 (radius 6) gives 120 px plus padding. The height asks for one diameter plus
		// padding plus one pixel.
		int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
				: (int) (getCount() * mRadius * 4) + getPaddingLeft() + getPaddingRight();
		int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom() + 1;
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	private int getCount() {
		// With no pager or no adapter the count is 0, so the view measures only its padding and
		// draws nothing.
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float step = mRadius * 4;
		// Centers the row on the full width, ignoring padding, then moves to the middle of the
		// first cell: a width of 200 with 5 dots and radius 6 gives (200 − 120) / 2 + 12 = 52,
		// then 76, 100, 124 and 148.
		float left = (getWidth() - count * step) / 2 + mRadius * 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintStroke);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any listener already on the pager, which is why other listeners must be
		// registered through this view.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = view.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// Moves the pager as well, not only the filled dot.
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(item);
		}
		// Set even when no pager is bound; a later setViewPager overwrites it with the pager's
		// current item.
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only a selection moves the filled dot; scroll offsets are passed on but never drawn.
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
