// Stand-in for the app maker's HTTP library (org.fans.http.frame), which no registry serves:
// fills a LazyLoadListView's adapter page by page from a pageable request.
package org.fans.http.frame.toolbox;

import android.content.Context;

import com.android.volley.HttpError;
import com.android.volley.ResponseListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.fans.http.frame.PojoRequest;
import org.fans.http.frame.adapter.ListAdapter;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.packet.PageableRequest;
import org.fans.http.frame.packet.PageableRequestProxy;
import org.fans.http.frame.packet.PageableResponse;

public class LazyLoadListViewFiller {

	public interface OnFilledListenr {
		void onFilled(int currentPage, boolean hasNextPage, PageableRequest currentRequest, ApiResponse<?> response);
	}

	/** The filler working on each view, so a new one stops the old one's page. */
	private static final Map<LazyLoadListView, LazyLoadListViewFiller> FILLERS = new WeakHashMap<LazyLoadListView, LazyLoadListViewFiller>();

	private final Context context;
	private final PageableRequest request;
	private final LazyLoadListView view;
	private final PageableRequestProxy proxy;
	private CollectionFetcher fetcher;
	private OnFilledListenr onFilledListener;
	private int fillStrategy;
	private boolean displayLoadingDialog;
	private PojoRequest<?> loading;
	/** Bumped on every cancel, so the late answer of a dropped page is ignored. */
	private int generation;
	private boolean reachedEnd;

	public LazyLoadListViewFiller(Context context, PageableRequest request, LazyLoadListView view) {
		this.context = context;
		this.request = request;
		this.view = view;
		this.proxy = new PageableRequestProxy(request);
		LazyLoadListViewFiller previous = FILLERS.put(view, this);
		if (previous != null && previous != this) {
			previous.cancle();
		}
	}

	public void setCollectionFetcher(CollectionFetcher fetcher) {
		this.fetcher = fetcher;
	}

	public void setOnFilledListenr(OnFilledListenr listener) {
		this.onFilledListener = listener;
	}

	/** 0: every page is appended; 1: page 1 replaces the rows shown. */
	public void setFillStrategy(int fillStrategy) {
		this.fillStrategy = fillStrategy;
	}

	public void setDisplayLoadingDialog(boolean display) {
		this.displayLoadingDialog = display;
	}

	public PageableRequest getRequest() {
		return request;
	}

	public PageableRequestProxy getRequestProxy() {
		return proxy;
	}

	protected LazyLoadListView getView() {
		return view;
	}

	/** Listens to the view's footer and loads the current page unless one is loading. */
	public void startFillList() {
		view.setOnFooterRefreshListener(new LazyLoadListView.OnFooterRefreshListener() {
			@Override
			public void onRefresh(LazyLoadListView v) {
				if (loading != null) {
					return;
				}
				if (reachedEnd) {
					view.onAllFooterRefreshComplete();
				} else {
					load(false);
				}
			}
		});
		if (loading == null) {
			load(false);
		}
	}

	/** Loads again from page 1; the rows shown stay until page 1 replaces them. */
	public void reFillList() {
		cancle();
		proxy.reset();
		reachedEnd = false;
		load(true);
	}

	/** Drops the page loading, goes back to page 1 and empties the list. */
	public void reset() {
		cancle();
		proxy.reset();
		reachedEnd = false;
		ListAdapter<?> adapter = view.getListAdapter();
		if (adapter != null) {
			if (adapter.getList() != null) {
				adapter.getList().clear();
			}
			adapter.notifyDataSetChanged();
		}
		view.reset();
	}

	/** Drops the page loading; no callback follows. */
	public void cancle() {
		generation++;
		if (loading != null) {
			loading.cancel();
			loading = null;
		}
	}

	public boolean isEmpty() {
		ListAdapter<?> adapter = view.getListAdapter();
		return adapter == null || adapter.getList() == null || adapter.getList().isEmpty();
	}

	/** Requests the proxy's current page; replace empties the list when it arrives. */
	protected void load(final boolean replace) {
		final int page = proxy.getCurrentPage();
		final int gen = generation;
		if (view instanceof DropDownLazyLoadListView) {
			((DropDownLazyLoadListView) view).onLoadingStart();
		}
		loading = HttpTaskExecutor.getDefault().execute(context, displayLoadingDialog, proxy.getRequest(), null,
				new ResponseListener<ApiResponse<?>>() {
					@Override
					public void onResponse(ApiResponse<?> response) {
						if (gen == generation) {
							loading = null;
							onPage(page, replace, response);
						}
					}

					@Override
					public void onError(HttpError error) {
						if (gen == generation) {
							loading = null;
							onFailed(page);
						}
					}
				});
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void onPage(int page, boolean replace, ApiResponse<?> response) {
		Collection<?> rows;
		try {
			rows = fetcher == null ? null : fetcher.fetch(response);
		} catch (RuntimeException e) {
			onFailed(page);
			return;
		}
		int fetched = rows == null ? 0 : rows.size();
		ListAdapter adapter = view.getListAdapter();
		if (adapter != null) {
			List list = adapter.getList();
			if (list == null) {
				list = new ArrayList();
				adapter.setList(list);
			}
			if (replace || (fillStrategy == 1 && page == 1)) {
				list.clear();
			}
			if (rows != null) {
				list.addAll(rows);
			}
			adapter.notifyDataSetChanged();
		}
		int total = 0;
		if (response instanceof PageableResponse && response.getData() != null) {
			total = ((PageableResponse<?>) response).getTotalCount();
		}
		if (total > 0) {
			proxy.setTotalCount(total);
		}
		int pageSize = proxy.getPageSize();
		boolean more = fetched > 0 && (total > 0 ? page * pageSize < total : fetched >= pageSize);
		reachedEnd = !more;
		if (more) {
			view.onFooterRefreshComplete();
			proxy.toNextPage();
		} else {
			view.onAllFooterRefreshComplete();
		}
		afterLoad();
		if (onFilledListener != null) {
			onFilledListener.onFilled(page, more, request, response);
		}
	}

	private void onFailed(int page) {
		view.onLoadingFailed(page);
		afterLoad();
	}

	/** Called after each page, loaded or failed. */
	protected void afterLoad() {
	}
}
