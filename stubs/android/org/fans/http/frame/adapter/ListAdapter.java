// Stand-in for the app maker's HTTP library (org.fans.http.frame), which no registry serves:
// an adapter over a list of rows.
package org.fans.http.frame.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public abstract class ListAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mList = new ArrayList<T>();

	public ListAdapter(Context context) {
		mContext = context;
	}

	public List<T> getList() {
		return mList;
	}

	/** Keeps the caller's list object and redraws the rows (callers set rows on an attached list). */
	public void setList(List<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	/** The list this adapter feeds, for adapters that redraw single rows. */
	public ListView getListView() {
		return null;
	}

	public void setListView(ListView listView) {
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
