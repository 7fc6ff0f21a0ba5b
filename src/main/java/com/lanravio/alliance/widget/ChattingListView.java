/*
 * ListView for chat history with a pull-down header that triggers a refresh callback. The header
 * is measured once at construction and hidden by a negative top padding equal to its height.
 * onTouchEvent tracks a drag that begins while the first row is visible, moves through DONE,
 * PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING, and resizes the header as the finger moves.
 * A release past the threshold calls OnRefreshListener.onRefresh, after which the caller must call
 * onRefreshComplete or reset to hide the header again. The list is its own scroll listener and
 * forwards scroll events to any listener set from outside.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.lanravio.alliance.R;

public class ChattingListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Index of the first visible row, updated by onScroll; a pull can only start while it is 0.
	 */
	private int firstItemIndex;
	private String TAG = "AbPullToRefreshListView";

	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static int LOADING = 4;
	/**
	 * Finger travel is divided by this before it moves the header, so the header follows at a
	 * third of the drag distance.
	 */
	private final static int RATIO = 3;
	private OnScrollListener mOnScrollListener;

	private LinearLayout headerView;
	private LinearLayout nodataView;
	public LinearLayout.LayoutParams layoutParamsFF = null;
	public LinearLayout.LayoutParams layoutParamsFW = null;
	public LinearLayout.LayoutParams layoutParamsWF = null;
	public LinearLayout.LayoutParams layoutParamsWW = null;

	
	private ProgressBar headerProgressBar;

	/**
	 * Measured header height; its negative is the top padding that keeps the header fully hidden.
	 */
	private int headContentHeight;
	private int headContentWidth;
	/**
	 * Y of the touch that began the current pull; meaningful only while isRecored is true.
	 */
	private int startY;

	/**
	 * True once startY has been recorded for the current gesture; cleared on up or cancel.
	 */
	private boolean isRecored;

	/**
	 * Holds one of the five state constants and starts at DONE.
	 */
	private int state;

	/**
	 * Set when the pull passes the release threshold; changeHeaderViewByState clears it when the
	 * state drops back to PULL_To_REFRESH.
	 */
	private boolean isBack;

	private OnRefreshListener refreshListener;

	private boolean isRefreshable;
	private BaseAdapter mAdapter = null;

	public ChattingListView(Context context) {
		super(context);
		init(context);
	}

	public ChattingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.setCacheColorHint(context.getResources().getColor(
				android.R.color.transparent));
		layoutParamsFF = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		layoutParamsFW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsWF = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		layoutParamsWW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.HORIZONTAL);
		headerView.setBackgroundColor(Color.parseColor("#FFFBDD"));
		headerView.setGravity(Gravity.CENTER);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, headerView);
		headerProgressBar = (ProgressBar) headerView
				.findViewById(R.id.pull_to_refresh_progress);

		// The header has not been laid out yet, so it is measured by hand to learn its height
		// before it is hidden.
		measureView(headerView);
		headContentHeight = headerView.getMeasuredHeight();
		headContentWidth = headerView.getMeasuredWidth();
		headerView.setPadding(0, -1 * headContentHeight, 0, 0);
		headerView.invalidate();

		// Added as a non-selectable header, so it sits at position 0 of the list.
		addHeaderView(headerView, null, false);
		// 展示没有结果
		nodataView = new LinearLayout(context);
		nodataView.setOrientation(LinearLayout.HORIZONTAL);
		nodataView.setBackgroundColor(Color.rgb(225, 225, 225));
		nodataView.setGravity(Gravity.CENTER);

		// Registered through super because this class overrides setOnScrollListener to store
		// outside listeners instead.
		super.setOnScrollListener(this);
		state = DONE;// 3
		isRefreshable = false;
	}

	public void onScroll(AbsListView arg0, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(arg0, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The list stays the real scroll listener; l only receives forwarded onScroll and
		// onScrollStateChanged calls, and passing null stops the forwarding.
		mOnScrollListener = l;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}

		// Apart from forwarding, scroll states are only logged.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			Log.i(TAG, "SCROLL_STATE_IDLE");
			if (view.getFirstVisiblePosition() == 0) {
				Log.i(TAG, "判断滚动到顶部");
			}

			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			Log.i(TAG, "SCROLL_STATE_FLING");

			break;
		}
	}
	public boolean onTouchEvent(MotionEvent event) {
		// Counter used only to number the log lines within one event.
		int i = 0;
		
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:

			// A press made away from the top records nothing, so moves that follow cannot pull the
			// header.
			if (firstItemIndex == 0 && !isRecored) {
				isRecored = true;
				startY = (int) event.getY();
				Log.v(TAG, "action start 1" + startY + "=" + startY);
				
				Log.v(TAG, "ACTION_DOWN 这是第  " + i++ + "步1");
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:// 取消
			// While refreshing, a release neither hides the header nor restarts the refresh; the
			// header stays until onRefreshComplete or reset.
			if (state != REFRESHING && state != LOADING) {
				if (state == PULL_To_REFRESH) {// 下拉刷新,不刷新，返回
					state = DONE;
					Log.v(TAG, "ACTION_UP PULL_To_REFRESH and changeHeaderViewByState() 这是第  " + i++ + "步前2");
					changeHeaderViewByState();
					Log.v(TAG, "ACTION_UP PULL_To_REFRESH and changeHeaderViewByState() 这是第  " + i++ + "步后2");
				}
				if (state == RELEASE_To_REFRESH) {// 松开刷新
					// Shows the header fully with padding 0 and fires the callback once for this
					// release.
					state = REFRESHING;
					Log.v(TAG, "ACTION_UP RELEASE_To_REFRESH changeHeaderViewByState() 这是第  " + i++ + "步3");
					changeHeaderViewByState();
					onRefresh();
					Log.v(TAG, "ACTION_UP RELEASE_To_REFRESH changeHeaderViewByState() 这是第  " + i++ + "步3");
				}
			}
			isRecored = false;
			isBack = false;
			break;

		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();

			// Catches gestures that began lower in the list: the start is recorded at the first
			// move seen while row 0 is visible.
			if (!isRecored && firstItemIndex == 0) {
				isRecored = true;
				startY = tempY;
				Log.v(TAG, "action start 2" + startY + "=" + startY);
				Log.v(TAG, "ACTION_MOVE 这是第  " + i++ + "步4");
			}

			// The checks below run in sequence, so one move can change state and then set the
			// padding in the same event, for example DONE to PULL_To_REFRESH followed by the
			// header resize.
			if (state != REFRESHING && isRecored && state != LOADING) {
				// 保证在设置padding的过程中，当前的位置一直是在head，否则如果当列表超出屏幕的话，当在上推的时候，列表会同时进行滚动
				// 可以松手去刷新了
				if (state == RELEASE_To_REFRESH) {
					setSelection(0);

					// 往上推了推到屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
					if (((tempY - startY) / RATIO < headContentHeight)
							&& (tempY - startY) > 0) {
						state = PULL_To_REFRESH;
						changeHeaderViewByState();
						Log.v(TAG, "changeHeaderViewByState() 这是第  " + i++ + "步5");
					}
					// 一下子推到顶了
					else if (tempY - startY <= 0) {
						state = DONE;
						changeHeaderViewByState();
						Log.v(TAG, "ACTION_MOVE RELEASE_To_REFRESH 2  changeHeaderViewByState 这是第  " + i++ + "步6");
					}
				}
				// 还没有到达显示松开刷新的时候,DONE或者是PULL_To_REFRESH状态
				if (state == PULL_To_REFRESH) {
					setSelection(0);

					// 下拉到可以进入RELEASE_TO_REFRESH的状态
					if ((tempY - startY) / RATIO >= headContentHeight) {
						// With a 60-pixel header, a 150-pixel drag gives 150 / 3 = 50 and is still
						// pulling, while 180 gives 60 and reaches this threshold.
						state = RELEASE_To_REFRESH;
						isBack = true;
						Log.v(TAG, "changeHeaderViewByState 这是第  " + i++ + "步前7");
						changeHeaderViewByState();
						Log.v(TAG, "changeHeaderViewByState 这是第  " + i++ + "步后7");
					}
					// 上推到顶了
					else if (tempY - startY <= 0) {
						Log.v(TAG, "action end:" + startY + "=" + startY + ",tempY:" + tempY);
						
						state = DONE;
						changeHeaderViewByState();
						Log.v(TAG, "ACTION_MOVE changeHeaderViewByState PULL_To_REFRESH 2 这是第  " + i++ + "步8");
					}
				}

				// done状态下
				if (state == DONE) {
					if (tempY - startY > 0) {
						state = PULL_To_REFRESH;
						Log.v(TAG, "ACTION_MOVE DONE changeHeaderViewByState 这是第  " + i++ + "步前9");
						changeHeaderViewByState();
						Log.v(TAG, "ACTION_MOVE DONE changeHeaderViewByState 这是第  " + i++ + "步后9");
					}
				}

				// 更新headView的size
				if (state == PULL_To_REFRESH) {
					// The padding grows from -height toward 0: with a height of 60 and a 150-pixel
					// drag it is -60 + 50 = -10, so 50 pixels of header show.
					headerView.setPadding(0, -1 * headContentHeight
							+ (tempY - startY) / RATIO, 0, 0);
					Log.v(TAG, "header height:" + headContentHeight + ",tempY:" + tempY
							+ " ,startY:" + startY + "," + (-1 * headContentHeight)
							+ (tempY - startY) / RATIO + "ACTION_MOVE PULL_To_REFRESH 3  这是第  " + i++ + "步10");

				}

				// 更新headView的paddingTop
				if (state == RELEASE_To_REFRESH) {
					// Past the threshold the padding turns positive; a 240-pixel drag gives 80 -
					// 60 = 20 pixels of space above the header.
					headerView.setPadding(0, (tempY - startY) / RATIO - headContentHeight,
							0, 0);
					Log.v(TAG, "ACTION_MOVE PULL_To_REFRESH 4 这是第  " + i++ + "步11");
				}

			}

			break;
		}

		// Every event is still passed to ListView, so normal scrolling continues alongside the
		// header handling.
		return super.onTouchEvent(event);
	}

	// 当状态改变时候，调用该方法，以更新界面
	private void changeHeaderViewByState() {
		
		Log.v(TAG, "change state==" + state);
		// Only DONE and REFRESHING set the padding here; in the pulling states onTouchEvent sets
		// it from the drag distance.
		switch (state) {

		// 松开刷新
		case RELEASE_To_REFRESH:
			headerProgressBar.setVisibility(View.VISIBLE);

			break;

		// pull down to refresh---下拉刷新
		case PULL_To_REFRESH:
			headerProgressBar.setVisibility(View.VISIBLE);

			// 是由RELEASE_To_REFRESH状态转变来的(已经到达头部)
			if (isBack) {
				isBack = false;

			}
			break;

		// 正在刷新状态
		case REFRESHING:
			headerView.setPadding(0, 0, 0, 0);
			headerProgressBar.setVisibility(View.VISIBLE);

			break;

		// 刷新完成
		case DONE:
			headerView.setPadding(0, -1 * headContentHeight, 0, 0);
			headerProgressBar.setVisibility(View.GONE);
			break;

		// 加载刷新
		case LOADING:

			break;

		}
	}

	/**
	 * 监听下拉刷新
	 * 
	 * @param refreshListener
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		// Replaces any earlier listener. With none set, a release past the threshold still shows
		// the refreshing header but calls nothing.
		this.refreshListener = refreshListener;
		isRefreshable = true;

	}

	/**
	 * 设置自定义下拉刷新监听器
	 * 
	 * @param onRefreshListener
	 */
	public interface OnRefreshListener {
		public void onRefresh();

	}

	/**
	 * 刷新完毕
	 */
	public void onRefreshComplete() {
		// The rows are refreshed only if the adapter was passed through the BaseAdapter overload
		// of setAdapter; returning to DONE then hides the header.
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
		state = DONE;
		changeHeaderViewByState();
	}

	/**
	 * 刷新
	 */
	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * 通知父布局，占用的宽，高；
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		// Falls back to full width and wrapped height when the view has no layout params yet.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// 宽
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		// A positive height in the params is measured exactly; match or wrap values are negative
		// and measure with no limit, so the content decides the height.
		int lpHeight = p.height;
		// 高
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}

		child.measure(childWidthSpec, childHeightSpec);
	}
	
	/**
	 * Keeps the adapter so onRefreshComplete and reset can notify it; adapters passed through the
	 * ListAdapter overload are not kept.
	 */
	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(mAdapter);
	}
	
	/**
	 * Does the same as onRefreshComplete: notifies the kept adapter and hides the header.
	 */
	public void reset(){
		if(mAdapter != null){
			mAdapter  .notifyDataSetChanged();
		}	
		state = DONE;
		changeHeaderViewByState();
	}
}
