/*
 * Wraps a GridView adapter so header and footer views appear as full-width rows above and below
 * the items. addHeaderView and addFooterView record views and rebuild the wrapper through
 * setAdapter, which keeps the caller's adapter in mOriginalAdapter. Without headers or footers,
 * that adapter is passed through unwrapped. The inner HeaderFooterAdapter maps grid positions to
 * header rows, items, padding blanks and footer rows using the current column count. onMeasure
 * forces a recount whenever that count changes, and FullWidthLayout and Blank give those rows
 * their size.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width header and footer rows. Like ListView it wraps the adapter: each header
 * or footer row takes numColumns positions (the row view first, then blanks), and the last row of
 * items is padded with blanks. Click positions are those of the wrapping adapter.
 */
public class GridViewWithHeaderAndFooter extends GridView {

	/**
	 * Views in insertion order; each becomes one full-width row, and they are kept so every rewrap
	 * can place them again.
	 */
	private final List<View> mHeaders = new ArrayList<View>();
	private final List<View> mFooters = new ArrayList<View>();
	/**
	 * The adapter as the caller gave it; rewrap reuses it when headers or footers are added later.
	 */
	private ListAdapter mOriginalAdapter;
	/**
	 * Null whenever no header or footer existed at the last setAdapter call, in which case the
	 * grid holds mOriginalAdapter directly.
	 */
	private HeaderFooterAdapter mWrapper;
	/**
	 * Column count at the last recount; -1 means none yet, so the first measure with a positive
	 * count recounts.
	 */
	private int mLastColumns = -1;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v) {
		mHeaders.add(v);
		// Adding a view after the adapter is set rebuilds the wrapper so the new row shows; before
		// that the view only waits in the list.
		rewrap();
	}

	public void addFooterView(View v) {
		mFooters.add(v);
		rewrap();
	}

	private void rewrap() {
		if (mOriginalAdapter != null) {
			setAdapter(mOriginalAdapter);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old wrapper is detached first so it stops following the data adapter and releases
		// the header and footer views it holds.
		if (mWrapper != null) {
			mWrapper.detach();
			mWrapper = null;
		}
		mOriginalAdapter = adapter;
		if (adapter != null && (!mHeaders.isEmpty() || !mFooters.isEmpty())) {
			mWrapper = new HeaderFooterAdapter(adapter);
			super.setAdapter(mWrapper);
		} else {
			super.setAdapter(adapter);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int columns = getNumColumns();
		// getCount and getView depend on the column count, which is only known after measuring, so
		// a changed count makes the grid re-query the wrapper.
		if (mWrapper != null && columns > 0 && columns != mLastColumns) {
			mLastColumns = columns;
			mWrapper.notifyDataSetChanged();
		}
	}

	private int columns() {
		int columns = getNumColumns();
		// Falls back to one column while the grid reports a non-positive count, so the position
		// arithmetic never divides by zero.
		return columns > 0 ? columns : 1;
	}

	/** Holds a header/footer row and measures it to the grid's full inner width. */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The grid's measured width minus its horizontal padding; if the grid has no width
			// yet, the cell's own spec is kept.
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
					- GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** Blank cell as tall as the given view (the row's first cell); StickyGridHeadersGridView uses it too. */
	static class Blank extends View {
		private final View mRowHead;

		Blank(Context context, View rowHead) {
			super(context);
			mRowHead = rowHead;
			// Invisible keeps the cell's space in the layout but draws nothing.
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Width comes from the column spec; height copies the row head's measured height, or 0
			// when there is no row head yet.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					mRowHead == null ? 0 : mRowHead.getMeasuredHeight());
		}
	}

	private class HeaderFooterAdapter extends BaseAdapter {
		private final ListAdapter mAdapter;
		private final List<FullWidthLayout> mHeaderRows = new ArrayList<FullWidthLayout>();
		private final List<FullWidthLayout> mFooterRows = new ArrayList<FullWidthLayout>();
		/**
		 * Last item view placed in a row's first column, read by the blanks that pad the final
		 * item row.
		 */
		private View mRowHead;
		/**
		 * Forwards changes of the wrapped adapter so the grid re-reads this wrapper's count and
		 * views.
		 */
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

		HeaderFooterAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			for (View v : mHeaders) {
				mHeaderRows.add(wrapRow(v));
			}
			for (View v : mFooters) {
				mFooterRows.add(wrapRow(v));
			}
			adapter.registerDataSetObserver(mObserver);
		}

		void detach() {
			mAdapter.unregisterDataSetObserver(mObserver);
			for (FullWidthLayout row : mHeaderRows) {
				row.removeAllViews();
			}
			for (FullWidthLayout row : mFooterRows) {
				row.removeAllViews();
			}
		}

		private FullWidthLayout wrapRow(View v) {
			FullWidthLayout row = new FullWidthLayout(getContext());
			// A view can have only one parent, so it is taken out of any earlier row, such as one
			// from a previous wrapper, before being added.
			if (v.getParent() instanceof ViewGroup) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			row.addView(v);
			return row;
		}

		private int itemSlots() {
			int n = mAdapter.getCount();
			int c = columns();
			// Item count rounded up to whole rows: 7 items in 3 columns give (7+2)/3*3 = 9 slots,
			// two of them blank.
			return (n + c - 1) / c * c;
		}

		@Override
		public int getCount() {
			int c = columns();
			// With 1 header, 7 items, 1 footer and 3 columns: 3 + 9 + 3 = 15 positions.
			return mHeaderRows.size() * c + itemSlots() + mFooterRows.size() * c;
		}

		/** adapter position for a wrapper position, or -1 for header/footer/blank cells */
		private int toAdapterPosition(int position) {
			// With 1 header in 3 columns, position 4 maps to item 1 and position 1 to -1; with 7
			// items, position 11 (p = 8) is padding and maps to -1.
			int p = position - mHeaderRows.size() * columns();
			return p >= 0 && p < mAdapter.getCount() ? p : -1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes the grid ask isEnabled per position, so header, footer and
			// blank cells are not clickable.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int p = toAdapterPosition(position);
			return p >= 0 && mAdapter.isEnabled(p);
		}

		@Override
		public Object getItem(int position) {
			int p = toAdapterPosition(position);
			return p >= 0 ? mAdapter.getItem(p) : null;
		}

		@Override
		public long getItemId(int position) {
			int p = toAdapterPosition(position);
			return p >= 0 ? mAdapter.getItemId(p) : -1;
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			int p = toAdapterPosition(position);
			// Non-item cells get IGNORE_ITEM_VIEW_TYPE so the grid does not recycle them into item
			// views.
			return p >= 0 ? mAdapter.getItemViewType(p) : IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int c = columns();
			int headerSlots = mHeaderRows.size() * c;
			// With 3 columns, position 0 returns the first header row, and positions 1 and 2
			// return blanks sized to it.
			if (position < headerSlots) {
				FullWidthLayout row = mHeaderRows.get(position / c);
				return position % c == 0 ? row : new Blank(getContext(), row);
			}
			int p = position - headerSlots;
			if (p < mAdapter.getCount()) {
				View v = mAdapter.getView(p, convertView, parent);
				if (p % c == 0) {
					// rows are built left to right: blanks ending this row copy its height
					mRowHead = v;
				}
				return v;
			}
			// Padding cells after the last item, as tall as the last row's first item.
			if (p < itemSlots()) {
				return new Blank(getContext(), mRowHead);
			}
			// f counts from the first footer slot; f / c picks the footer row and f % c == 0 marks
			// its leading cell.
			int f = p - itemSlots();
			FullWidthLayout row = mFooterRows.get(f / c);
			return f % c == 0 ? row : new Blank(getContext(), row);
		}
	}
}
