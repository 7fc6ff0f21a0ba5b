/*
 * Wraps an ExpandableListView with a footer that loads more pages and with an empty panel that
 * shows a loading animation, a retry label or a no-data message. Paging runs as a small state
 * machine kept in footerState. Scrolling to the last row, tapping the footer or tapping the retry
 * label moves it to the refreshing state and calls the OnFooterRefreshListener. The loader then
 * reports back through onFooterRefreshComplete, onAllFooterRefreshComplete or onLoadingFailed, and
 * reset returns everything to the initial state before a fresh load. shouldDismissFooter hides the
 * footer when no visible divider is set and either there are no groups or every row already fits
 * on screen.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.util.NetworkUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import org.fans.http.frame.adapter.ListAdapter;
import org.fans.http.frame.toolbox.LazyLoadListView;

/**
 * A listview supports refresh footer and load more semantic.
 */
public class ExpanLazyloadListView extends RelativeLayout implements LazyLoadListView {

	/**
	 * Footer states, held only in footerState. The usual order is INITIATED, then
	 * PREPARE_TO_REFRESH, then ON_REFRESH, then back to PREPARE_TO_REFRESH. LOAD_FINISH or
	 * REFRESH_ERROR can replace that last step.
	 */
	private static final int FOOTER_INITIATED_STATE = 100;
	private static final int FOOTER_PREPARE_TO_REFRESH = 101;
	private static final int FOOTER_ON_REFRESH = 102;
	private static final int FOOTER_LOAD_FINISH = 103;
    private static final int FOOTER_REFRESH_ERROR = 104;
	
	private ExpandableListView mListView;
	private FrameLayout mEmptyView;
	private FrameLayout mEmptyLoading;
	private FrameLayout mEmptyNoData;
	private TextView nodataTips;
	private LinearLayout mFooterView;
	private ProgressBar mFooterLoading;
	private TextView mFooterLoadingMoreLable;
	
	/**
	 * Lable of the reload button, it will be shown when no data was loaded.
	 * */
	private TextView retry;
	
	/**
	 * String resource for the no-data message. A value set through setNoDataPrompt after init
	 * appears only at the next onAllFooterRefreshComplete with zero groups.
	 */
	private int mNoDataPrompt = R.string.no_data;
	private OnFooterRefreshListener mFooterRefreshListener;
	
	/**
	 * Animation of the loading
	 * */
	private AnimationDrawable animDance;
	
	
	private ExpandableListAdapter mAdapter;
	
	/**
	 * Only PREPARE_TO_REFRESH lets scrolling start a load. ON_REFRESH blocks repeat requests until
	 * a completion callback arrives.
	 */
	private int footerState;
    /**
     * Zero means no pre-loading prompt, so the loading animation stays.
     */
    private int preLoadingPrompt;
	
	/**
	 * While true, shouldDismissFooter always returns false, so the footer is never hidden for
	 * fitting content.
	 */
	private boolean dividerVisible = false;
	
	public ExpanLazyloadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context, attrs);
	}
	
	public ExpanLazyloadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context, attrs);
	}
	
	
	private int mNoDataDrawablePrompt = R.drawable.refresh_button_selector;
    /**
     * Used as the retry text on failure while the network is up, and as the empty-panel text when
     * a load completes with zero groups.
     */
    private int mLoadFailPrompt = R.string.load_faild;
	
	/**
	 * Set the empty view prompt.
	 * */
	public void setNoDataPrompt(int resId) {
		mNoDataPrompt = resId;
	}

	/**
	 * Get internal list view.
	 * */
	public ExpandableListView getListView() {
		return mListView;
	}
	
	
	/**
	 * Set the prompt shown instead of the loading animation before a list page is loaded.
	 * */
	public void setPreLoadingPrompt(int preLoadingPrompt) {
		this.preLoadingPrompt = preLoadingPrompt;
		// Applied at once, because init has already started the loading animation that this
		// replaces.
		updateByPreloadingPrompt();
	}
	
	private void updateByPreloadingPrompt() {
		if(preLoadingPrompt != 0) {
			retry.setText(preLoadingPrompt);
			retry.setVisibility(VISIBLE);
			mEmptyLoading.setVisibility(GONE);
			animDance.stop();
		}
	}
	
	/**
	 * Set the prompt when loading is failed.
	 * @param resId
	 */
	public void setLoadFailPrompt(int resId) {
		mLoadFailPrompt = resId;
	}
	
	/**
	 * Init the whole view.
	 * */
	private void init(Context context, AttributeSet attrs) {
		// Inflates with this view as the parent, so the looked-up views are its own children.
		LayoutInflater.from(context).inflate(R.layout.lazy_expan_list_view, this);
		
		mListView = (ExpandableListView)findViewById(R.id.list_view);
		mEmptyView = (FrameLayout) findViewById(R.id.loading);
		// setEmptyView below makes the list show or hide this panel by itself, depending on
		// whether the adapter is empty.
		mEmptyView.setVisibility(View.GONE);
		
		//Empty view shows when internal list adapter is empty.
		mEmptyLoading = (FrameLayout) findViewById(R.id.progressbar);
		mEmptyNoData = (FrameLayout) findViewById(R.id.empty_view);
		nodataTips = (TextView) findViewById(R.id.no_data);
		nodataTips.setText(mNoDataPrompt);
		// The retry label lives inside the empty panel, not the footer.
		retry = (TextView) mEmptyView.findViewById(R.id.retry);
		retry.setOnClickListener(retryClick);
		
		footerState = FOOTER_INITIATED_STATE;
		
		mListView.setEmptyView(mEmptyView);
		// Both overrides below skip super, so the image loader's pause handling is never invoked.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				log();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// A first child whose top is above zero means the list has scrolled, so the
				// content is taller than the view and the footer is needed.
				if (mListView.getChildAt(0) != null 
						&& mListView.getChildAt(0).getTop() < 0 
						&& mFooterView.getVisibility() != View.VISIBLE) {
					enableFooterForRefresh();
				}
				// The count comes from the wrapped adapter and includes headers and the footer.
				// Example: 20 rows plus the footer gives 21, so a last visible position of 20
				// starts a load.
				if (mAdapter != null && footerState == FOOTER_PREPARE_TO_REFRESH
						&& mListView.getLastVisiblePosition() >= mListView.getAdapter().getCount() - 1) { 
					// The last item is shown
					 if(mAdapter.getGroupCount() > 0) {
						 onRefresh();
					 }
				} 
			}
		});
		mListView.setGroupIndicator(null);
		
		ImageView loadingView = (ImageView) mEmptyLoading.findViewById(R.id.loading_animi);
		// The layout's image must be an AnimationDrawable for this cast. It starts now so that
		// loading shows from construction.
		animDance = (AnimationDrawable) loadingView.getDrawable();
		animDance.start();
		
		// Runs in init, so the footer is in place before any setAdapter call.
		createFooterView();
	}
	
	private View createFooterView() {
		mFooterView =	(LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.footer, null);
		// A null data object and false make the footer row unselectable.
		mListView.addFooterView(mFooterView, null, false);
		mFooterView.invalidate();
		// Stays hidden until enableFooterForRefresh shows it.
		mFooterView.setVisibility(View.GONE);
		mFooterLoading = (ProgressBar)mFooterView.findViewById(R.id.footer_progressbar);
		mFooterLoadingMoreLable = (TextView)mFooterView.findViewById(R.id.footer_retry);
		mFooterLoadingMoreLable.setText(R.string.loading_more);
		
		mFooterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored while a load runs or after all pages are loaded. They also do
				// nothing if no listener is set.
				if ((footerState == FOOTER_PREPARE_TO_REFRESH || footerState == FOOTER_REFRESH_ERROR) && mFooterRefreshListener != null) {
					mFooterLoading.setVisibility(View.VISIBLE);
					mFooterLoadingMoreLable.setText(R.string.loading_more);
					
					onRefresh();
				}
			}
		});
		
		return mFooterView;
	}
	
	/** Hint the refresh progressbar. */
	public void hintProgressBar() {
		mEmptyLoading.setVisibility(GONE);
		animDance.stop();
	}
	
	/**
	 * A null divider or a fully transparent ColorDrawable counts as invisible, so the footer may
	 * still be dismissed. For example, ColorDrawable(0x00000000) has alpha 0, which gives false.
	 */
	public void setDivider(Drawable divider) {
		mListView.setDivider(divider);
		
		dividerVisible = true;
		if (divider == null) {
			dividerVisible = false;
			return;
		} else if (divider instanceof ColorDrawable) {
			ColorDrawable d = (ColorDrawable) divider;
			int alpha = d.getAlpha();
			if (alpha == 0) {
				dividerVisible = false;
			}
		}
	}
	
	
	/**
	 * Must be called before the refresh callbacks, which read mAdapter. onScroll and onLayout do
	 * nothing with the adapter until it is set.
	 */
	public void setAdapter(ExpandableListAdapter adapter) {
		mAdapter = (ExpandableListAdapter) adapter;
		mListView.setAdapter(mAdapter);
	}
	
	public void addHeaderView(View v) {
		// Headers are unselectable and count toward the item total used by the last-row checks.
		mListView.addHeaderView(v, null, false);
	}
	
	/**
	 * Removing the empty view means the list no longer toggles the loading panel, so headers stay
	 * visible with an empty adapter.
	 */
	public void addHeaderHindPbView() {
	    mEmptyLoading.setVisibility(View.GONE);
	    animDance.stop();
	    mListView.setEmptyView(null);
	}
	
	@Override
	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mFooterRefreshListener = listener;
	}
	
	/**
	 * Invoke when notify refresh.
	 * */
	private void onRefresh() {
		// Set before the callback so that scrolling or a tap during the callback cannot start a
		// second load.
		footerState = FOOTER_ON_REFRESH;
		
		if (mFooterRefreshListener != null) {
			mFooterRefreshListener.onRefresh(this);//重新去加载
		}
	}
	
    /**
     * on retry click.
     * */
    private OnClickListener retryClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // After all pages have loaded the retry label does nothing. Otherwise it brings back
            // the spinner and requests the page again.
            if(footerState != FOOTER_LOAD_FINISH && mFooterRefreshListener != null) {
                mEmptyLoading.setVisibility(View.VISIBLE);
                animDance.start();
                retry.setVisibility(View.GONE);
                onRefresh();
            }
        }
    };
	

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		// The footer is decided here only before the first page arms it. Later changes come from
		// the completion and failure callbacks.
		if (mAdapter != null) {
			if (footerState == FOOTER_INITIATED_STATE) {
				if (shouldDismissFooter()) {
					mFooterView.setVisibility(View.GONE);
				} else {
				   enableFooterForRefresh(); 
				}
			}
			log();
		}
	}
	
	private void log(){
		Logger.i("onLayout firstVisiblePosition:" + mListView.getFirstVisiblePosition() 
			+ ",lastVisiblePosition:" + mListView.getLastVisiblePosition()
			+ ", mList.getAdapter() count:" + mListView.getAdapter().getCount()
			+ ",mList.getGroupCount():" + ((ExpandableListAdapter)mListView.getExpandableListAdapter()).getGroupCount()
			+ ", mAdapter GroupCount:" + mAdapter.getGroupCount());
	}
	
	/**
	 * Example: the wrapped count is 6, the first visible position is 0 and the last is 5, so all
	 * rows fit and the footer is hidden.
	 */
	private boolean shouldDismissFooter() {
		return !dividerVisible
			&& (mAdapter.getGroupCount() == 0 || 
				(mListView.getFirstVisiblePosition() == 0 
				&& mListView.getLastVisiblePosition() >= mListView.getAdapter().getCount() - 1));
	}
	
	/**
	 * Enable footer for pull to refresh.
	 * */
	private void enableFooterForRefresh() {
		// Shows the footer and picks its label and spinner from footerState. INITIATED is first
		// promoted so that scrolling can start loads.
		mFooterView.setVisibility(View.VISIBLE);
		mFooterLoadingMoreLable.setVisibility(View.VISIBLE);
		
		if(footerState == FOOTER_INITIATED_STATE) {
			footerState = FOOTER_PREPARE_TO_REFRESH;
		}
		
		if (footerState == FOOTER_LOAD_FINISH)  {//加载完成
			mFooterLoadingMoreLable.setText(R.string.load_finish);
			mFooterLoading.setVisibility(View.GONE);
		} else if (footerState == FOOTER_REFRESH_ERROR) {//加载失败
		    mFooterLoading.setVisibility(View.GONE);
			mFooterLoadingMoreLable.setText(R.string.load_faild);
		}else {
			mFooterLoading.setVisibility(View.VISIBLE);
			mFooterLoadingMoreLable.setText(R.string.loading_more);
		}
		
		mFooterView.invalidate();
	
	}
	
	/**
	 * Set item click listener.
	 * */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	@Override
	public void onFooterRefreshComplete() {
		
		// Only an in-progress load returns to PREPARE_TO_REFRESH. LOAD_FINISH and REFRESH_ERROR
		// are kept.
		if (footerState == FOOTER_ON_REFRESH) {
			footerState = FOOTER_PREPARE_TO_REFRESH;
		}
		mEmptyLoading.setVisibility(View.GONE);
		animDance.stop();
		
		// With zero groups after a load, the empty panel shows the load-fail prompt.
		if (mAdapter.getGroupCount() == 0) {//没有数据展示默认的界面
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyLoading.setVisibility(View.GONE);
			animDance.stop();
			mEmptyNoData.setVisibility(View.VISIBLE);
			nodataTips.setText(mLoadFailPrompt);
		}else if (mAdapter.getGroupCount() > 0){
			mEmptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		
		// Refreshes the footer label, then hides the footer again if everything fits.
		enableFooterForRefresh();

		if (shouldDismissFooter()) {
			mFooterView.setVisibility(View.GONE);
		}
		
		log();
	}

	@Override
	public void onAllFooterRefreshComplete() {
	    // LOAD_FINISH stops scroll loads, footer taps and retry taps until reset.
	    footerState = FOOTER_LOAD_FINISH;
        
	    mFooterLoading.setVisibility(View.GONE);
		mEmptyLoading.setVisibility(View.GONE);
		animDance.stop();
		mFooterLoadingMoreLable.setText(R.string.load_finish);
	    
	    enableFooterForRefresh();
        
        if (shouldDismissFooter()) {
            mFooterView.setVisibility(View.GONE);
        }
        
		// With zero groups after the last page, the no-data prompt replaces any earlier failure
		// text.
		if (mAdapter.getGroupCount() == 0) {
			nodataTips.setText(mNoDataPrompt);
			mEmptyNoData.setVisibility(View.VISIBLE);
		}
		
	    log();
	}


	@Override
	public ListAdapter<?> getListAdapter() {
		// The adapter given to setAdapter must also be this ListAdapter type, or the cast throws.
		return (ListAdapter<?>) mAdapter;
	}


	@Override
	public void reset() {
		// Called before a fresh load. It puts the state back to INITIATED so that onLayout decides
		// the footer again.
		footerState = FOOTER_INITIATED_STATE;
		
		mEmptyLoading.setVisibility(View.VISIBLE);
		animDance.start();
		mEmptyNoData.setVisibility(View.GONE);
		retry.setVisibility(View.GONE);
		
		//Hide all footer lable when reset;
		mFooterLoadingMoreLable.setVisibility(View.GONE);
		mFooterLoading.setVisibility(View.GONE);
		mFooterView.setVisibility(View.GONE);
	}


	@Override
	public void onLoadingFailed(int faildPage) {
	    // REFRESH_ERROR still lets a footer tap retry the same request.
	    footerState = FOOTER_REFRESH_ERROR;
		
		if (shouldDismissFooter()) {
			mFooterView.setVisibility(View.GONE);
		}
		
		// With no groups, the retry label in the empty panel shows the failure. Its text depends
		// on whether the network is reachable. With groups, the footer label shows the failure
		// instead.
		if (mAdapter.getGroupCount() == 0) {
			mEmptyLoading.setVisibility(View.GONE);
			animDance.stop();
			retry.setVisibility(View.VISIBLE);
			
		    if(NetworkUtil.isNetworkAvailable(getContext())) {
		        retry.setText(mLoadFailPrompt);
            } else {
                retry.setText(R.string.network_unavailable);
            }
		} else {
		    mFooterLoading.setVisibility(View.GONE);
		    mFooterLoadingMoreLable.setVisibility(View.VISIBLE);
		    mFooterLoadingMoreLable.setText(R.string.load_faild);
		}
	}
}
