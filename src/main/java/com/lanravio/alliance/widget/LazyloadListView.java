/*
 * Wraps a DropDownListView in a RelativeLayout and runs an empty-state overlay for it, with a
 * loading animation, a no-data tip and a retry text, alongside the list's bottom-loading footer.
 * Loading is handed off: a footer or retry tap calls onRefresh, which forwards to the registered
 * footer refresh listener. Callers then report the outcome through onFooterRefreshComplete,
 * onAllFooterRefreshComplete or onLoadingFailed, which update footerState and choose what the
 * overlay shows. mEmptyViewEnable gates most overlay changes, and the shown code never sets it
 * back to true after disableEmptyView or addHeaderView clears it.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.util.NetworkUtil;

import org.fans.http.frame.adapter.ListAdapter;
import org.fans.http.frame.toolbox.DropDownLazyLoadListView;
import org.fans.http.frame.toolbox.LazyLoadListView;

public class LazyloadListView extends RelativeLayout implements
		DropDownLazyLoadListView {

	private DropDownListView mListView;

	private FrameLayout mEmptyView;

	private FrameLayout mEmptyLoading;

	private FrameLayout mEmptyNoData;

	private TextView mEmptyTips;
	
	private TextView retryWhenEmpty;

	private boolean mEmptyViewEnable = true;

	private int mNoDataPrompt = R.string.no_data;

	/**
	 * 加载失败的提示
	 */
	private int mLoadFailPrompt = R.string.load_faild;

	/**
	 * Footer state codes. Only FOOTER_LOAD_FINISH changes behaviour, because retryClick ignores
	 * taps in that state. FOOTER_PREPARE_TO_REFRESH is reached only from FOOTER_ON_REFRESH.
	 */
	private static final int FOOTER_INITIATED_STATE = 100;

	private static final int FOOTER_PREPARE_TO_REFRESH = 101;

	private static final int FOOTER_ON_REFRESH = 102;
	
	private static final int FOOTER_LOAD_FINISH = 103;
	
	private static final int FOOTER_REFRESH_ERROR = 104;

	/**
	 * init and reset set this to FOOTER_INITIATED_STATE, and the refresh and completion callbacks
	 * advance it.
	 */
	private int footerState;

	private ListAdapter<?> mAdapter;

	private LazyLoadListView.OnFooterRefreshListener mFooterRefreshListener;
	
	private DropDownLazyLoadListView.OnDropDownListener onHeaderRefreshListener;

	/**
	 * 预加载提示
	 */
	private int preLoadingPrompt;

	public void setNoDataPrompt(int resId) {
		mNoDataPrompt = resId;
		mEmptyTips.setText(mNoDataPrompt);
	}

	public void setPreLoadingPrompt(int preLoadingPrompt) {
		this.preLoadingPrompt = preLoadingPrompt;
		updateByPreloadingPrompt();
	}

	/**
	 * When a prompt is set and the overlay is enabled, the prompt text replaces the loading
	 * animation in the retry view. reset calls this after showing the spinner, so a set prompt
	 * wins over it until onLoadingStart or a retry tap swaps them back.
	 */
	private void updateByPreloadingPrompt() {
		if (preLoadingPrompt != 0 && mEmptyViewEnable ) {
			retryWhenEmpty.setText(preLoadingPrompt);
			retryWhenEmpty.setVisibility(View.VISIBLE);
			mEmptyLoading.setVisibility(View.GONE);
		}
	}

	public void setLoadFailPrompt(int resId) {
		mLoadFailPrompt = resId;
	}

	public LazyloadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public LazyloadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private AnimationDrawable animDance;

	/**
	 * Retry tap on the empty overlay. It does nothing once all pages are loaded or when no footer
	 * listener is registered. Otherwise it swaps the retry text for the spinner before starting
	 * the request.
	 */
	private OnClickListener retryClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (footerState != FOOTER_LOAD_FINISH ) {
				if (mFooterRefreshListener != null) {
					if(mEmptyViewEnable){
						mEmptyLoading.setVisibility(View.VISIBLE);
						retryWhenEmpty.setVisibility(View.GONE);
					}
					onRefresh();
				}
			}
		}
	};

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_list_view, this);
		mListView = (DropDownListView) findViewById(R.id.list_view);
		// Keeps the footer visible with the "load finish" text after setHasMore(false) is called.
		mListView.setShowFooterWhenNoMore(true);
		mListView.setFooterNoMoreText(getResources().getString(
				R.string.load_finish));
		mEmptyView = (FrameLayout) findViewById(R.id.loading);
		mEmptyView.setVisibility(View.GONE);
		mEmptyLoading = (FrameLayout) mEmptyView.findViewById(R.id.progressbar);
		mEmptyNoData = (FrameLayout) mEmptyView.findViewById(R.id.empty_view);
		mEmptyTips = (TextView) mEmptyView.findViewById(R.id.no_data);
		mEmptyTips.setText(mNoDataPrompt);
		retryWhenEmpty = (TextView) mEmptyView.findViewById(R.id.retry);
		retryWhenEmpty.setOnClickListener(retryClick);
		footerState = FOOTER_INITIATED_STATE;
		// The list shows mEmptyView by itself only while the adapter is empty, so hiding it on the
		// line above does not keep it hidden later.
		mListView.setEmptyView(mEmptyView);
		ImageView animImg = (ImageView) mEmptyLoading
				.findViewById(R.id.loading_animi);
		// The cast requires the image's drawable to be an AnimationDrawable. It is started at once
		// so the spinner is running on first display.
		animDance = (AnimationDrawable) animImg.getDrawable();
		animDance.start();
		
		mListView.setOnBottomListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// After a page fails with rows already shown, the footer is in its failed state.
				// onBottomBegin puts it back into loading once, and clearing the flag skips this
				// on later taps.
				if(mIsLoadingFailed){
					mListView.onBottomBegin();
					mIsLoadingFailed = false;
				}
				onRefresh();
			}
		});
	}
	
	public void hideLoading(){
		mEmptyLoading.setVisibility(View.GONE);
	}

	public void setAdapter(ListAdapter<?> adapter) {
		mAdapter = adapter;
		mListView.setAdapter(mAdapter);
	}

	public void disableEmptyView() {
		mEmptyViewEnable = false;
		mEmptyView.setVisibility(View.GONE);
		animDance.stop();
		mListView.setEmptyView(null);
	}

	public void showProgressBar() {
		mEmptyLoading.setVisibility(View.VISIBLE);
		animDance.start();
	}
	
	@Override
	public void setOnFooterRefreshListener(LazyLoadListView.OnFooterRefreshListener listener) {
		mFooterRefreshListener = listener;
	}

	/**
	 * The state is set before the listener is notified, because onFooterRefreshComplete advances
	 * only from FOOTER_ON_REFRESH.
	 */
	private void onRefresh() {
		footerState = FOOTER_ON_REFRESH;
		if (mFooterRefreshListener != null) {
			mFooterRefreshListener.onRefresh( this);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mListView.setOnScrollListener(listener);
	}

	/**
	 * Called when one page has finished. When the overlay is enabled, an adapter must already be
	 * set, since getCount is read. An empty result shows the load-fail prompt in the no-data area,
	 * and any rows hide the overlay.
	 */
	@Override
	public void onFooterRefreshComplete() {
		mListView.onBottomComplete();
		if (footerState == FOOTER_ON_REFRESH) {
			footerState = FOOTER_PREPARE_TO_REFRESH;
		}

		if (mEmptyViewEnable) {
			mEmptyLoading.setVisibility(View.GONE);
			animDance.stop();
			if (mAdapter.getCount() == 0) {
				mEmptyView.setVisibility(View.VISIBLE);
				mEmptyLoading.setVisibility(View.GONE);
				animDance.stop();
				mEmptyNoData.setVisibility(View.VISIBLE);
				mEmptyTips.setText(mLoadFailPrompt);
			} else if (mAdapter.getCount() > 0) {
				mEmptyView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Called when no more pages remain. It stops the spinner and turns the footer into its "load
	 * finish" state even when the overlay is disabled.
	 */
	@Override
	public void onAllFooterRefreshComplete() {
		footerState = FOOTER_LOAD_FINISH;

		mEmptyLoading.setVisibility(View.GONE);
		animDance.stop();
		mListView.setHasMore(false);

		mListView.onBottomComplete();

		// getCount is evaluated before mEmptyViewEnable, so an adapter must be set here even when
		// the overlay is off.
		if (mAdapter.getCount() == 0 && mEmptyViewEnable) {
			mEmptyTips.setText(mNoDataPrompt);
			mEmptyNoData.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public ListAdapter<?> getListAdapter() {
		return mAdapter;
	}

	/**
	 * Returns to the first-page state: the spinner is shown, the no-data area is hidden and more
	 * pages are allowed again. A set preloading prompt then replaces the spinner.
	 */
	@Override
	public void reset() {
		footerState = FOOTER_INITIATED_STATE;
		if (mEmptyViewEnable) {
			mEmptyLoading.setVisibility(View.VISIBLE);
			mEmptyNoData.setVisibility(View.GONE);
		}
		mListView.setHasMore(true);
		updateByPreloadingPrompt();
		animDance.start();
	}

	private LoadingFaildListener loadingFaildListener;
	
	/**
	 * Set only when a page fails while rows are already shown. The bottom listener in init
	 * consumes it.
	 */
	private boolean mIsLoadingFailed = false;
	
	/**
	 * With an empty list and the overlay enabled, the failure shows in the retry text. That text
	 * becomes network_unavailable when NetworkUtil reports no network, and the load-fail prompt
	 * otherwise. In every other case the footer shows the failure. The failure listener is told in
	 * both branches.
	 */
	@Override
	public void onLoadingFailed(int failedPage) {
		footerState = FOOTER_REFRESH_ERROR;
		
		if (mAdapter.getCount() == 0 && mEmptyViewEnable) {
			mEmptyLoading.setVisibility(View.GONE);
			animDance.stop();
			retryWhenEmpty.setVisibility(View.VISIBLE);
			if (NetworkUtil.isNetworkAvailable(getContext())) {
				retryWhenEmpty.setText(mLoadFailPrompt);
			} else {
				retryWhenEmpty.setText(R.string.network_unavailable);
			}
		} else {
			mIsLoadingFailed = true;
			mListView.onBottomLoadingFailed();
		}
		if(loadingFaildListener != null){
			loadingFaildListener.onLoadingFailed(failedPage);
		}
	}

	public void setSelection(int itemPosition){
		mListView.setSelection(itemPosition);
	}
	
	public void setLoadingFaildListener(LoadingFaildListener loadingFaildListener) {
		this.loadingFaildListener = loadingFaildListener;
	}

	public static interface LoadingFaildListener {
		public void onLoadingFailed(int failedPage);
	}

	@Override
	public void onLoadingStart() {
		if (mEmptyViewEnable) {
			mEmptyLoading.setVisibility(View.VISIBLE);
			retryWhenEmpty.setVisibility(View.GONE);
		}
	}

	@Override
	public void setOnDropDownListener(
			DropDownLazyLoadListView.OnDropDownListener onHeaderRefreshListener) {
		this.onHeaderRefreshListener = onHeaderRefreshListener;
		// The inner listener reads the stored field on each pull, so calling this again changes
		// the target. onBottomBegin resets the footer before the pull is forwarded with this view.
		mListView.setOnDropDownListener(new com.lanravio.alliance.widget.DropDownListView.OnDropDownListener() {
			
			@Override
			public void onDropDown() {
				mListView.onBottomBegin();
				LazyloadListView.this.onHeaderRefreshListener.onDropDown(LazyloadListView.this);
			}
		});
	}

	@Override
	public void onDropDownComplete() {
		mListView.onDropDownComplete();
	}

	@Override
	public void setDropDownEnable(boolean refreshable) {
		mListView.setDropDownStyle(refreshable);
	}
	public void setDivider(Drawable divide){
		mListView.setDivider(divide);
	}
	public void setDividerHeight(int height){
		mListView.setDividerHeight(height);
	}

	/**
	 * Only View.VISIBLE keeps the footer shown after the last page. INVISIBLE and GONE both turn
	 * it off.
	 */
	public void setFootViewVisble(int visble) {
		mListView.setShowFooterWhenNoMore(visble==View.VISIBLE);
	}

	/**
	 * Adding a header first turns off the empty overlay and pull-down, then adds the view to the
	 * inner list.
	 */
	public void addHeaderView(ViewGroup headView) {
		disableEmptyView();
		mListView.setDropDownStyle(false);
		mListView.addHeaderView(headView);
	}
}
