/*
 * Holds the pager and rebuilds its tab views from the pager's adapter in notifyDataSetChanged.
 * Selection flows two ways: a tab tap or setCurrentItem moves the pager and marks the tab, while
 * swipes arrive through onPageSelected. The indicator installs itself as the pager's listener, so
 * other code must register through setOnPageChangeListener here to receive page events.
 * mSelectedTabIndex records the last tab marked.
 */
package com.lanravio.alliance.tabpage;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.alliance.widget.PageIndicator;

/**
 * Horizontal strip of tabs, one per page of the bound pager, titled by the adapter's page titles.
 * A tap selects that page; the selected tab is highlighted and scrolled into view. The indicator
 * is the pager's page change listener and passes every callback on to its own listener.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	/**
	 * Text colours for unselected and selected tabs; the selected tab also gets a faint background
	 * tint of the selected colour.
	 */
	private static final int COLOR_NORMAL = 0xff666666;
	private static final int COLOR_SELECTED = 0xffe8456b;

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedTabIndex;

	private final OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Each tab's tag is its page index, set when the tabs are built.
			int index = (Integer) view.getTag();
			if (mViewPager != null) {
				mViewPager.setCurrentItem(index);
			}
			// The tab is marked here directly, so it updates at once and also when no pager is
			// bound.
			setSelectedTab(index);
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Stretches the tab row to at least the strip's width, which the weight-1 tabs then share.
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again does nothing, so the tabs are not rebuilt.
		if (mViewPager == view) {
			return;
		}
		mViewPager = view;
		// ViewPager holds a single listener set this way, so this call replaces any listener the
		// pager already had.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// The pager is bound first so that setCurrentItem can move it.
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		// Tabs are rebuilt from scratch; with no pager or adapter the count is 0 and the strip
		// stays empty.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		// 12dp of padding converted to pixels for the screen density, e.g. 24 px at density 2.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setTag(i);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(pad, 0, pad, 0);
			tab.setFocusable(true);
			tab.setOnClickListener(mTabClickListener);
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// Keeps the stored index within the new tab count. For example, 5 with 3 tabs becomes 2,
		// and it becomes 0 when there are no tabs.
		if (mSelectedTabIndex >= count) {
			mSelectedTabIndex = Math.max(0, count - 1);
		}
		// Highlights the pager's current page, or tab 0 when no pager is bound.
		setSelectedTab(mViewPager == null ? 0 : mViewPager.getCurrentItem());
		requestLayout();
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(item);
		}
		setSelectedTab(item);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	private void setSelectedTab(int index) {
		mSelectedTabIndex = index;
		// Only the tab at index is highlighted; an out-of-range index leaves every tab unselected,
		// and no scroll happens.
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			boolean selected = i == index;
			tab.setSelected(selected);
			tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
			tab.setBackgroundColor(selected ? 0x11e8456b : Color.TRANSPARENT);
		}
		final View tab = mTabLayout.getChildAt(index);
		if (tab != null) {
			// The scroll is posted so tab positions are read after layout, since freshly built
			// tabs have not been laid out yet.
			post(new Runnable() {
				@Override
				public void run() {
					// Centres the tab. For example, in a strip 400 wide, a tab at left 500 that is
					// 100 wide scrolls to 500 - 150 = 350; smoothScrollTo clamps to the scroll
					// range.
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setSelectedTab(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
