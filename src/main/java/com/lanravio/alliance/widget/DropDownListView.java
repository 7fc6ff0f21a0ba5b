/*
 * Adds two kinds of loading to a ListView. Pulling down at the top grows the top padding by half
 * the finger travel and draws a status text there. Releasing past 60 dp keeps the strip open and
 * calls onDropDown, and the strip stays open until the caller calls onDropDownComplete. Scrolling
 * to the end, or tapping the footer, starts a bottom load through onBottomBegin and the bottom
 * listener. The caller then reports onBottomComplete or onBottomLoadingFailed. setHasMore and
 * setShowFooterWhenNoMore decide whether the footer shows loading, a finished label, or nothing.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravio.alliance.R;

/**
 * ListView with pull-down-to-refresh at the top and a "load more" footer (LoadingView) at the
 * bottom. The pull strip is drawn in the list's top padding, not added as a header, so item
 * positions are those of the adapter plus the caller's own headers.
 */
public class DropDownListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * IDLE means no strip, PULL means below the threshold, RELEASE means at or past it, and
	 * REFRESHING keeps the strip open while all touches go to ListView.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private final LoadingView mFooter;
	private View.OnClickListener mOnBottomListener;
	private OnDropDownListener mOnDropDownListener;
	private OnScrollListener mOnScrollListener;
	private boolean mDropDownStyle = true;
	private boolean mHasMore = true;
	private boolean mShowFooterWhenNoMore;
	private String mFooterNoMoreText;
	/**
	 * While a load is running, neither a scroll nor a tap starts another one.
	 */
	private boolean mBottomLoading;
	private boolean mBottomFailed;

	private int mState = STATE_IDLE;
	/**
	 * -1 means there is no anchor yet; the pull is measured from the Y where the finger was while
	 * the list was at the top.
	 */
	private float mDownY = -1;
	private int mPull;
	private final int mRefreshHeight;
	/**
	 * The caller's top padding, read once at construction; setPull always adds the pull to this
	 * value.
	 */
	private final int mBasePaddingTop;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DropDownListView(Context context) {
		this(context, null);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRefreshHeight = (int) (60 * density);
		mBasePaddingTop = getPaddingTop();
		mTextPaint.setColor(Color.GRAY);
		mTextPaint.setTextSize(14 * density);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mFooter = new LoadingView(context);
		mFooter.setOnFooterClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When there is more to load and no load is running, a tap starts a load, which is
				// also the retry after a failure; otherwise the tap only refreshes the footer.
				if (mHasMore && !mBottomLoading) {
					startBottomLoading();
				} else {
					updateFooter();
				}
			}
		});
		// not selectable: a tap on the footer is never reported as an item click
		addFooterView(mFooter, null, false);
		// The list listens to itself; the caller's scroll listener is stored by the override below
		// and called from here.
		super.setOnScrollListener(this);
	}

	public void setOnDropDownListener(OnDropDownListener l) {
		mOnDropDownListener = l;
	}

	/** true enables the pull-down refresh */
	public void setDropDownStyle(boolean dropDown) {
		mDropDownStyle = dropDown;
		// Turning the style off closes any open strip and resets the state, even in the middle of
		// a refresh, without telling the listener.
		if (!dropDown) {
			setPull(0);
			mState = STATE_IDLE;
		}
	}

	public void onDropDownComplete() {
		mState = STATE_IDLE;
		setPull(0);
	}

	public void setOnBottomListener(View.OnClickListener l) {
		mOnBottomListener = l;
	}

	public void onBottomBegin() {
		mBottomLoading = true;
		mBottomFailed = false;
		mFooter.displayLoading();
	}

	public void onBottomComplete() {
		mBottomLoading = false;
		mBottomFailed = false;
		updateFooter();
	}

	public void onBottomLoadingFailed() {
		mBottomLoading = false;
		mBottomFailed = true;
		mFooter.displayError();
	}

	public void setHasMore(boolean hasMore) {
		mHasMore = hasMore;
		// During a load, or after a failure, the footer keeps its loading or error look; the new
		// value shows at the next onBottomComplete.
		if (!mBottomLoading && !mBottomFailed) {
			updateFooter();
		}
	}

	public void setShowFooterWhenNoMore(boolean show) {
		mShowFooterWhenNoMore = show;
	}

	public void setFooterNoMoreText(String text) {
		mFooterNoMoreText = text;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	private void startBottomLoading() {
		// The footer shows loading before the listener runs, and the listener receives the footer
		// view as its argument.
		onBottomBegin();
		if (mOnBottomListener != null) {
			mOnBottomListener.onClick(mFooter);
		}
	}

	private void updateFooter() {
		if (mHasMore) {
			mFooter.displayLoading();
		} else if (mShowFooterWhenNoMore && getAdapter() != null
				&& getAdapter().getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			mFooter.displayFinish();
			TextView label = (TextView) mFooter.findViewById(R.id.footer_retry);
			if (mFooterNoMoreText != null && label != null) {
				label.setText(mFooterNoMoreText);
			}
		} else {
			mFooter.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only data rows count here, so a list holding just headers and the footer never starts a
		// load.
		int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
		// reaching the footer asks for the next page once; after a failure only a tap retries
		if (dataCount > 0 && mHasMore && !mBottomLoading && !mBottomFailed
				&& firstVisibleItem + visibleItemCount >= totalItemCount && mOnBottomListener != null) {
			startBottomLoading();
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private boolean atTop() {
		// The first child must sit at or below the base padding plus the current pull, because the
		// padding grows while the strip is pulled.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= mBasePaddingTop + mPull);
	}

	private void setPull(int pull) {
		mPull = Math.max(0, pull);
		setPadding(getPaddingLeft(), mBasePaddingTop + mPull, getPaddingRight(), getPaddingBottom());
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With the style off, a refresh running, or no drop-down listener, every touch goes
		// straight to ListView.
		if (mDropDownStyle && mState != STATE_REFRESHING && mOnDropDownListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The anchor is set only if the gesture starts at the top; otherwise a later move
				// sets it once the list has scrolled up to the top.
				mDownY = atTop() ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDownY < 0 && atTop()) {
					mDownY = ev.getY();
				}
				if (mDownY >= 0) {
					// Half the finger travel: a 300 px drag gives a 150 px pull, which at density
					// 2 passes the 120 px threshold and sets RELEASE.
					int pull = (int) ((ev.getY() - mDownY) / 2);
					if (pull > 0) {
						setPull(pull);
						mState = pull >= mRefreshHeight ? STATE_RELEASE : STATE_PULL;
						// Consuming the move keeps ListView from scrolling while the strip is
						// being pulled.
						return true;
					} else if (mPull > 0) {
						// Moving back up to the anchor closes the strip, and the event then goes
						// on to ListView so the list scrolls normally.
						setPull(0);
						mState = STATE_IDLE;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			// A cancel is handled like a lift, so a cancel past the threshold still starts the
			// refresh.
			case MotionEvent.ACTION_CANCEL:
				mDownY = -1;
				if (mState == STATE_RELEASE) {
					mState = STATE_REFRESHING;
					setPull(mRefreshHeight);
					mOnDropDownListener.onDropDown();
					return true;
				} else if (mState == STATE_PULL) {
					mState = STATE_IDLE;
					setPull(0);
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mPull > 0) {
			String text = mState == STATE_REFRESHING ? "正在刷新..." : mState == STATE_RELEASE ? "松开刷新" : "下拉刷新";
			// The baseline sits at the middle of the strip plus a third of the text size: base 0,
			// pull 120 and size 28 give 60 + 9.3 = 69.3.
			canvas.drawText(text, getWidth() / 2f, mBasePaddingTop + mPull / 2f + mTextPaint.getTextSize() / 3, mTextPaint);
		}
	}

	public interface OnDropDownListener {
		void onDropDown();
	}
}
