/*
 * Pages rows from a greenDAO table into a LazyLoadListView's adapter. Each loadNextData call, from
 * startFillList or the footer refresh callback, builds a query from the equality selection and the
 * descending orderBy. It reads pageSize rows from offset, appends rows it has not seen to the
 * adapter list, and tells the view whether more may follow. offset, page and the identity set of
 * loaded rows form the paging state, and reset clears that state along with the adapter list.
 * Queries run on the calling thread.
 */
package com.lanravio.alliance.util;

import android.content.Context;

import com.lanravio.alliance.db.greendao.GDPostRepliedNotification;
import com.lanravio.alliance.xmpp.packet.PostRepliedNotification;

import org.fans.http.frame.adapter.ListAdapter;
import org.fans.http.frame.toolbox.LazyLoadListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * 从数据库分页填充列表（LazyLoadListViewFiller 的数据库版本）：按 orderBy 倒序，每页 pageSize 条，
 * 只取满足 selection（属性 = 值）的记录。
 */
public class LazyLoadListViewDBFiller implements LazyLoadListView.OnFooterRefreshListener {

	private final Context context;
	private final LazyLoadListView view;
	@SuppressWarnings("rawtypes")
	private final AbstractDao dao;
	private final int pageSize;
	private final Property orderBy;
	private final Map<Property, Object> selection;
	/** 已从数据库读出的行数，即下一页的偏移 */
	private int offset;
	/**
	 * The last page loaded successfully; failures report page + 1.
	 */
	private int page;
	/**
	 * Rows are tracked by object identity, not by equals, so two different instances of the same
	 * record are both added.
	 */
	private final Set<Object> loaded = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

	public LazyLoadListViewDBFiller(Context context, LazyLoadListView view, AbstractDao<?, ?> dao,
			int pageSize, Property orderBy, Map<Property, Object> selection) {
		this.context = context;
		this.view = view;
		this.dao = dao;
		this.pageSize = pageSize;
		this.orderBy = orderBy;
		this.selection = selection;
		// The listener is registered here and again in startFillList, so footer refreshes work
		// before the first explicit load.
		view.setOnFooterRefreshListener(this);
	}

	public void startFillList() {
		view.setOnFooterRefreshListener(this);
		loadNextData();
	}

	@Override
	public void onRefresh(LazyLoadListView v) {
		loadNextData();
	}

	@SuppressWarnings("unchecked")
	public void loadNextData() {
		int loadingPage = page + 1;
		ListAdapter<?> adapter = view.getListAdapter();
		try {
			QueryBuilder<Object> qb = dao.queryBuilder();
			if (selection != null) {
				for (Map.Entry<Property, Object> e : selection.entrySet()) {
					// A null value becomes IS NULL, because an SQL equality against NULL never
					// matches. Each where call adds a condition joined with AND.
					qb.where(e.getValue() == null ? e.getKey().isNull() : e.getKey().eq(e.getValue()));
				}
			}
			if (orderBy != null) {
				qb.orderDesc(orderBy);
			}
			// offset moves by the number of rows actually returned, so after a short last page a
			// later call continues from the end.
			List<Object> rows = qb.offset(offset).limit(pageSize).list();
			offset += rows.size();
			// page moves only after the query succeeds, so an exception leaves it unchanged and a
			// retry asks for the same page.
			page = loadingPage;
			if (adapter != null) {
				List<Object> list = (List<Object>) adapter.getList();
				if (list == null) {
					// If the adapter has no list yet, a new one is installed so the rows have
					// somewhere to go.
					list = new ArrayList<Object>();
					((ListAdapter<Object>) adapter).setList(list);
				}
				for (Object row : rows) {
					// 新记录插在前面会使偏移后移，同一行（会话内同一实例）只加一次
					if (loaded.add(row)) {
						list.add(wrap(row));
					}
				}
				adapter.notifyDataSetChanged();
			}
			// With pageSize 20, a result of 20 rows means more may exist, while 7 rows marks the
			// end. An exactly full last page takes one more, empty, query to detect the end.
			if (rows.size() < pageSize) {
				view.onAllFooterRefreshComplete();
			} else {
				view.onFooterRefreshComplete();
			}
		} catch (RuntimeException e) {
			Logger.e(LazyLoadListViewDBFiller.class, "load page " + loadingPage + " failed: " + e);
			view.onLoadingFailed(loadingPage);
		}
	}

	/** 回复通知的列表项类型是 PostRepliedNotification */
	private static Object wrap(Object row) {
		// Turns a stored reply notification into the packet type the list shows. Rows that already
		// are PostRepliedNotification pass through unchanged.
		if (row instanceof GDPostRepliedNotification && !(row instanceof PostRepliedNotification)) {
			return new PostRepliedNotification((GDPostRepliedNotification) row);
		}
		return row;
	}

	public boolean isEmpty() {
		ListAdapter<?> adapter = view.getListAdapter();
		return adapter == null || adapter.getList() == null || adapter.getList().isEmpty();
	}

	/**
	 * Clears paging state, the dedupe set and the adapter list but does not reload; another
	 * startFillList or loadNextData call is needed.
	 */
	public void reset() {
		offset = 0;
		page = 0;
		loaded.clear();
		ListAdapter<?> adapter = view.getListAdapter();
		if (adapter != null && adapter.getList() != null) {
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
		}
		view.reset();
	}
}
