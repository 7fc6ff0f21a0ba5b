// Stand-in for the app maker's HTTP library (org.fans.http.frame), which no registry serves:
// a list view that loads its rows page by page.
package org.fans.http.frame.toolbox;

import org.fans.http.frame.adapter.ListAdapter;

public interface LazyLoadListView {

	interface OnFooterRefreshListener {
		void onRefresh(LazyLoadListView view);
	}

	void setOnFooterRefreshListener(LazyLoadListView.OnFooterRefreshListener listener);

	/** A page arrived and more may follow. */
	void onFooterRefreshComplete();

	/** The last page arrived. */
	void onAllFooterRefreshComplete();

	ListAdapter<?> getListAdapter();

	void reset();

	void onLoadingFailed(int failedPage);
}
