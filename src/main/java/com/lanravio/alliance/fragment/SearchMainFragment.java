/*
 * Hosts two search tabs, topic search and star search, in a CustomViewPager driven by a
 * TabPageIndicator. The pages and the titles are built in the same order, so index 0 is topics and
 * index 1 is stars.
 */
package com.lanravio.alliance.fragment;

import android.view.View;

import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.FragmentTabRowAdapter;
import com.lanravio.alliance.tabpage.TabPageIndicator;
import com.lanravio.alliance.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class SearchMainFragment extends NetworkFragment {

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		List<BaseFragment> fragmentlists = new ArrayList<BaseFragment>();
		BaseFragment fragment1 = SearchTopicFragment.newInstance();
		BaseFragment fragment2 = SearchStartFragment.newInstance();
		fragmentlists.add(fragment1);
		fragmentlists.add(fragment2);
		final String[] TITLE = { getString(R.string.tab_search_topic), getString(R.string.tab_search_start) };
		FragmentTabRowAdapter adapter = new FragmentTabRowAdapter(this, fragmentlists, TITLE);
		CustomViewPager pager = (CustomViewPager) contentView.findViewById(R.id.pager);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) contentView.findViewById(R.id.indicator);
		// The indicator is bound only after the pager has its adapter.
		indicator.setViewPager(pager);
		SlidingConflict(indicator);
	}

	/**
	 * 当需要准备界面显示的相关数据时
	 */
	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setLeftActionItem(R.drawable.appback);
		setTitle(getString(R.string.search));
	}

	/**
	 * 获取该Fragment对应的布局ID
	 * 
	 * @return 该Fragment对应的布局ID
	 */
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_search_main;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Runs after super.onDestroyView() each time this view is destroyed.
		restoreMenuStatu();
	}

}
