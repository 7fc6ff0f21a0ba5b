/*
 * Turns a grouped adapter into flat grid positions. setAdapter wraps a
 * StickyGridHeadersBaseAdapter, or a StickyGridHeadersSimpleAdapter first converted by
 * SimpleToBaseAdapter, in a GroupedAdapter; any other adapter is used as is. GroupedAdapter builds
 * a map from each grid position to HEADER, BLANK or an item position. The map is rebuilt on data
 * changes and whenever onMeasure sees a new column count. The click listener wrapper reads that
 * map to report item positions and drop clicks on headers and blanks.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of items in groups, each group opened by a full-width header row; a group's last row is
 * padded with blanks. Takes a StickyGridHeadersBaseAdapter, or a StickyGridHeadersSimpleAdapter
 * that is grouped by header id. Item clicks report the position in the given adapter; headers and
 * blanks are not clickable.
 */
public class StickyGridHeadersGridView extends GridView {

	/**
	 * Negative markers, so they never collide with item positions, which start at 0.
	 */
	private static final int HEADER = -1;
	private static final int BLANK = -2;

	private GroupedAdapter mGrouped;
	private int mLastColumns = -1;

	public StickyGridHeadersGridView(Context context) {
		super(context);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Detaching stops the old wrapper from following its data adapter.
		if (mGrouped != null) {
			mGrouped.detach();
			mGrouped = null;
		}
		StickyGridHeadersBaseAdapter base = null;
		if (adapter instanceof StickyGridHeadersBaseAdapter) {
			base = (StickyGridHeadersBaseAdapter) adapter;
		} else if (adapter instanceof StickyGridHeadersSimpleAdapter) {
			base = new SimpleToBaseAdapter((StickyGridHeadersSimpleAdapter) adapter);
		}
		if (base == null) {
			// Adapters without grouping show as a plain grid; mGrouped stays null, so clicks pass
			// through unmapped.
			super.setAdapter(adapter);
			return;
		}
		mGrouped = new GroupedAdapter(base);
		super.setAdapter(mGrouped);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mGrouped is read at click time, so the listener may be set before or after the
				// adapter; the id comes unchanged from the wrapper's getItemId.
				int p = mGrouped == null ? position : mGrouped.mMap.get(position);
				if (p >= 0) {
					listener.onItemClick(parent, view, p, id);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int columns = getNumColumns();
		// build() lays out rows by column count, which is known only after measuring, so a changed
		// count rebuilds the map.
		if (mGrouped != null && columns > 0 && columns != mLastColumns) {
			mLastColumns = columns;
			mGrouped.notifyDataSetChanged();
		}
	}

	/** Groups a simple adapter's items into runs of equal header id. */
	private static class SimpleToBaseAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {
		private final StickyGridHeadersSimpleAdapter mSimple;
		/**
		 * Position of each group's first item, filled only by group().
		 */
		private final List<Integer> mGroupStarts = new ArrayList<Integer>();

		SimpleToBaseAdapter(StickyGridHeadersSimpleAdapter simple) {
			mSimple = simple;
		}

		/**
		 * Only consecutive equal header ids merge: ids 5,5,7,5 give starts 0,2,3 and three groups.
		 */
		private void group() {
			mGroupStarts.clear();
			int n = mSimple.getCount();
			for (int i = 0; i < n; i++) {
				if (i == 0 || mSimple.getHeaderId(i) != mSimple.getHeaderId(i - 1)) {
					mGroupStarts.add(i);
				}
			}
		}

		@Override
		public int getNumHeaders() {
			// Regrouping happens here, so getCountForHeader and getHeaderView see current groups
			// only after this call; GroupedAdapter.build calls it first.
			group();
			return mGroupStarts.size();
		}

		@Override
		public int getCountForHeader(int header) {
			// The last group ends at the item count: for starts 0,2,3 and 4 items the counts are
			// 2, 1 and 1.
			int end = header + 1 < mGroupStarts.size() ? mGroupStarts.get(header + 1) : mSimple.getCount();
			return end - mGroupStarts.get(header);
		}

		@Override
		public View getHeaderView(int header, View convertView, ViewGroup parent) {
			// A group's header view is the simple adapter's header for the group's first item.
			return mSimple.getHeaderView(mGroupStarts.get(header), convertView, parent);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go straight to the simple adapter so its changes reach GroupedAdapter.
			mSimple.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mSimple.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mSimple.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mSimple.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mSimple.getItemId(position);
		}

		@Override
		public int getViewTypeCount() {
			return mSimple.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mSimple.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return mSimple.getView(position, convertView, parent);
		}
	}

	/** Header row measured to the grid's inner width. */
	private class HeaderRow extends FrameLayout {
		HeaderRow(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = StickyGridHeadersGridView.this.getMeasuredWidth() - StickyGridHeadersGridView.this.getPaddingLeft()
					- StickyGridHeadersGridView.this.getPaddingRight();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** Lays the groups out in grid positions: HEADER, BLANK or the item's adapter position. */
	private class GroupedAdapter extends BaseAdapter {
		private final StickyGridHeadersBaseAdapter mBase;
		/**
		 * One entry per grid position: HEADER, BLANK or the item's position in the base adapter;
		 * the click wrapper reads it too.
		 */
		final List<Integer> mMap = new ArrayList<Integer>();
		/**
		 * Parallel to mMap: the group index of each position, used to fetch header views.
		 */
		private final List<Integer> mHeaderOf = new ArrayList<Integer>();
		/**
		 * Last non-blank view returned by getView; blanks take its height.
		 */
		private View mRowHead;
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		GroupedAdapter(StickyGridHeadersBaseAdapter base) {
			mBase = base;
			base.registerDataSetObserver(mObserver);
			build();
		}

		void detach() {
			mBase.unregisterDataSetObserver(mObserver);
		}

		/**
		 * Items are numbered across groups in order, so the base adapter's positions must run
		 * group by group.
		 */
		private void build() {
			mMap.clear();
			mHeaderOf.clear();
			// At least one column, so an unmeasured grid still lays out.
			int c = Math.max(1, getNumColumns());
			int headers = mBase.getNumHeaders();
			int position = 0;
			for (int h = 0; h < headers; h++) {
				for (int i = 0; i < c; i++) {
					mMap.add(i == 0 ? HEADER : BLANK);
					mHeaderOf.add(h);
				}
				int n = mBase.getCountForHeader(h);
				for (int i = 0; i < n; i++) {
					mMap.add(position++);
					mHeaderOf.add(h);
				}
				// With 3 columns, 4 items leave n % c = 1 and add 2 blanks, while 3 items or 0
				// items add none; groups of 4 and 3 items give 3+4+2 + 3+3 = 15 positions.
				for (int i = n % c == 0 ? c : n % c; i < c; i++) {
					mMap.add(BLANK);
					mHeaderOf.add(h);
				}
			}
		}

		@Override
		public void notifyDataSetChanged() {
			// The map is rebuilt before observers are told, so the grid reads the new count.
			build();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mMap.size();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Makes the grid ask isEnabled per position, so headers and blanks are not clickable.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int p = mMap.get(position);
			return p >= 0 && mBase.isEnabled(p);
		}

		@Override
		public Object getItem(int position) {
			int p = mMap.get(position);
			return p >= 0 ? mBase.getItem(p) : null;
		}

		@Override
		public long getItemId(int position) {
			int p = mMap.get(position);
			return p >= 0 ? mBase.getItemId(p) : -1;
		}

		@Override
		public int getViewTypeCount() {
			return mBase.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int p = mMap.get(position);
			// Headers and blanks get IGNORE_ITEM_VIEW_TYPE so they are not recycled as item views.
			return p >= 0 ? mBase.getItemViewType(p) : IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int p = mMap.get(position);
			View v;
			if (p == HEADER) {
				// A new HeaderRow is made on each call, and the header view is requested with no
				// convertView.
				HeaderRow row = new HeaderRow(getContext());
				row.addView(mBase.getHeaderView(mHeaderOf.get(position), null, row));
				v = row;
			} else if (p == BLANK) {
				// Blanks do not update mRowHead, so blanks after a header copy the header row's
				// height and padding blanks copy the group's last item.
				return new GridViewWithHeaderAndFooter.Blank(getContext(), mRowHead);
			} else {
				v = mBase.getView(p, convertView, parent);
			}
			mRowHead = v;
			return v;
		}
	}
}
