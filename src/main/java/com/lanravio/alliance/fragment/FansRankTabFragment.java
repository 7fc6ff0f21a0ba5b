/*
 * Hosts two FansRankListFragment pages in a swipeable pager with a tab indicator, with the weekly
 * ranking first and the total ranking second. Each page receives its ranking type through the
 * "baseParameter" argument, which carries one of the two constants declared here. On resume, if a
 * page other than the first is showing, the host activity's sliding menu touch mode is changed.
 * restoreMenuStatu runs each time the view is destroyed.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.HomePageActivity;
import com.lanravio.alliance.adapter.FragmentTabRowAdapter;
import com.lanravio.alliance.tabpage.TabPageIndicator;
import com.lanravio.alliance.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝榜主fragment
 * 
 */
public class FansRankTabFragment extends NetworkFragment {

	
	/**
	 * These values are read back by FansRankListFragment, which tests only for TOTAL_RANK_LIST, so
	 * any other string is treated as weekly.
	 */
	protected static String WEEK_RANK_LIST = "weekrank";
	protected static String TOTAL_RANK_LIST = "totalrank";

	private CustomViewPager pager;
	

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		
		setChild(true);
		
		List<BaseFragment> fragmentlists = new ArrayList<BaseFragment>();
		BaseFragment fragment1 = FansRankListFragment.newInstance();
		BaseFragment fragment2 = FansRankListFragment.newInstance();
		
		Bundle bundle1 = new Bundle();
		bundle1.putString("baseParameter", TOTAL_RANK_LIST);
		Bundle bundle2 = new Bundle();
		bundle2.putString("baseParameter", WEEK_RANK_LIST);
		
		fragment1.setArguments(bundle1);
		fragment2.setArguments(bundle2);
		
		// Weekly is added before total; this order must match TITLE below, where index 0 is the
		// weekly tab and index 1 is the total tab.
		fragmentlists.add(fragment2);
		fragmentlists.add(fragment1);
		
		final String[] TITLE = new String[] { getString(R.string.tab_week_rank), getString(R.string.tab_total_rank) };
		FragmentTabRowAdapter adapter = new FragmentTabRowAdapter(this, fragmentlists, TITLE);
		pager = (CustomViewPager) contentView.findViewById(R.id.topics_pager);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) contentView.findViewById(R.id.topics_indicator);
		indicator.setViewPager(pager);
		SlidingConflict(indicator);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_ranks;
	}
	

	
	@Override
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onPreInflate(inflater, container, savedInstanceState);
		setActionBarSurrported(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// With no pager yet, or with the first page showing, the sliding menu is left as it is.
		if (pager == null || pager.getCurrentItem() == 0)
			return;
		// 非第一页时禁用侧滑菜单的触摸
		HomePageActivity activity = ((HomePageActivity) getActivity());
		activity.getSlidingMenu().setTouchModeAbove(2);
	}
	
	public static FansRankTabFragment newInstance() {
		FansRankTabFragment frag = new FansRankTabFragment();
		return frag;
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Runs on every view teardown, whether or not onResume changed the sliding menu.
		restoreMenuStatu();
	}
	
}
