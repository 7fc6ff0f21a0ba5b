/*
 * Grid that pulls further pages through a footer. When the last item scrolls into view, or the
 * footer is clicked, it marks itself loading and asks the refresh listener for more. The caller
 * then reports back through onFooterRefreshComplete, onAllFooterRefreshComplete or
 * onLoadingFailed, which clear the loading flag and switch the footer between its finished and
 * error displays. isLoading and hasMoreItems together keep a second request from starting while
 * one is in flight.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import org.fans.http.frame.adapter.ListAdapter;
import org.fans.http.frame.toolbox.LazyLoadListView;

public class PagingGridView extends GridViewWithHeaderAndFooter implements LazyLoadListView {

	/**
	 * Set true just before onRefresh is called and cleared only by the completion, failure and
	 * reset methods, so the listener must report back or no further page is requested.
	 */
	private boolean isLoading;
	/**
	 * Starts false, so nothing is requested until a caller sets it true or onFooterRefreshComplete
	 * runs.
	 */
	private boolean hasMoreItems;
	private LoadingView loadinView;
	private ListAdapter<?> adapter;
	private OnFooterRefreshListener onFooterRefreshListener;
	private OnFooterCompleteListener onFooterCompleteListener;

	public PagingGridView(Context context) {
		super(context);
		init(context);
	}

	public PagingGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PagingGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * @return the isLoading
	 */
	public boolean isLoading() {
		return isLoading;
	}

	/**
	 * @param isLoading
	 *            the isLoading to set
	 */
	public void setIsLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	/**
	 * @param hasMoreItems
	 *            the hasMoreItems to set
	 */
	public void setHasMoreItems(boolean hasMoreItems) {
		this.hasMoreItems = hasMoreItems;
		// False switches the footer to its finished display; true leaves the footer as it is.
		if (!this.hasMoreItems) {
			loadinView.displayFinish();
		}
	}

	/**
	 * @return the hasMoreItems
	 */
	public boolean hasMoreItems() {
		return hasMoreItems;
	}

	private void init(Context context) {
		isLoading = false;
		loadinView = new LoadingView(context);
		loadinView.setOnFooterClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A footer click requests a page only when more exist and none is loading; with no
				// more pages or no listener it ends paging.
				if (hasMoreItems && onFooterRefreshListener != null) {
					if (!isLoading) {
						isLoading = true;
						onFooterRefreshListener.onRefresh(PagingGridView.this);
					}
				} else {
					onAllFooterRefreshComplete();
				}
			}
		});
		addFooterView(loadinView);
		setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false) {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (totalItemCount > 0) {
					if (!loadinView.visible()) {
						loadinView.displayLoading();
					}
					// With first visible 20, 8 visible and 28 in total, lastItem is 28, which
					// equals the total, so the end is on screen and the next page is requested.
					int lastItem = firstVisibleItem + visibleItemCount;
					if (!isLoading && hasMoreItems && lastItem == totalItemCount) {
						if (onFooterRefreshListener != null) {
							isLoading = true;
							onFooterRefreshListener.onRefresh(PagingGridView.this);
						}
					}
				}
			}
		});
	}

	@Override
	public void setOnFooterRefreshListener(OnFooterRefreshListener refreshListener) {
		onFooterRefreshListener = refreshListener;
	}

	@Override
	public void onFooterRefreshComplete() {
		// A finished page assumes more may follow; the caller signals the last page through
		// onAllFooterRefreshComplete instead.
		setHasMoreItems(true);
		setIsLoading(false);
	}

	public void setOnFooterCompleteListener(OnFooterCompleteListener onFooterCompleteListener) {
		this.onFooterCompleteListener = onFooterCompleteListener;
	}

	@Override
	public void onAllFooterRefreshComplete() {
		setHasMoreItems(false);
		setIsLoading(false);
		if (onFooterCompleteListener != null) {
			onFooterCompleteListener.onFooterComplere(adapter);
		}
	}

	private LoadingFaildListener loadingFaildListener;

	public LoadingFaildListener getLoadingFaildListener() {
		return loadingFaildListener;
	}

	public void setLoadingFaildListener(LoadingFaildListener loadingFaildListener) {
		this.loadingFaildListener = loadingFaildListener;
	}

	@Override
	public void onLoadingFailed(int faildPage) {
		setIsLoading(false);
		loadinView.displayError();
		if (loadingFaildListener != null) {
			loadingFaildListener.onLoadingFailed(faildPage);
		}
	}
	
	public void setAdapter(ListAdapter<?> adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter;
	}
	
	@Override
	public ListAdapter<?> getListAdapter() {
		return adapter;
	}

	public interface LoadingFaildListener {
		void onLoadingFailed(int faildPage);
	}
	
	public interface OnFooterCompleteListener {
		void onFooterComplere(ListAdapter<?> adapter);
	}
	
	@Override
	public void reset() {
		// Empties the backing list without notifying the adapter, and stops paging until
		// setHasMoreItems(true) or onFooterRefreshComplete enables it again.
		if(adapter != null && adapter.getList() != null) {
			adapter.getList().clear();
		}
		setHasMoreItems(false);
		setIsLoading(false);
	}	
	
}
