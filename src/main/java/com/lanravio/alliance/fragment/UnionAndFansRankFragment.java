/*
 * Hosts a union's rankings as two RankListFragment tabs, week first and total second.
 * onInflateView reads an optional unionid argument, gives each page a Bundle with its
 * baseParameter and that union id, and connects them to the pager and tab indicator through
 * FragmentTabRowAdapter. The action bar is switched off before inflation, and the click handler
 * does nothing for any view.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.FragmentTabRowAdapter;
import com.lanravio.alliance.tabpage.TabPageIndicator;
import com.lanravio.alliance.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 工会和粉丝等级排行榜
 */
public class UnionAndFansRankFragment extends NetworkFragment implements
		View.OnClickListener {

	protected static String RANK_UNION = "rankunion";

	protected static String RANK_FANS = "rankfans";

	/**
	 * WEEK_RANK_LIST and TOTAL_RANK_LIST are passed to the pages as "baseParameter" to choose
	 * which ranking each page shows.
	 */
	protected static String WEEK_RANK_LIST = "weekrank";

	protected static String TOTAL_RANK_LIST = "totalrank";

	/**
	 * Stays "" when the fragment has no arguments, and is passed to both pages either way.
	 */
	private String unionId = "";

	private void initBarTitle(View contentView) {
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		initBarTitle(contentView);

		List<BaseFragment> fragmentlists = new ArrayList<BaseFragment>();

		// fragment1 gets the total-rank Bundle and fragment2 gets the week-rank Bundle.
		BaseFragment fragment1 = RankListFragment.newInstance();
		BaseFragment fragment2 = RankListFragment.newInstance();

		if (this.getArguments() != null) {
			unionId = getArguments().getString("unionid");
		}
		Bundle totalparam = new Bundle();
		totalparam.putString("baseParameter", TOTAL_RANK_LIST);
		totalparam.putString("unionid", unionId);

		Bundle weekparam = new Bundle();
		weekparam.putString("baseParameter", WEEK_RANK_LIST);
		weekparam.putString("unionid", unionId);

		fragment1.setArguments(totalparam);
		fragment2.setArguments(weekparam);

		// fragment2 (week) is added before fragment1 (total) so that page order matches TITLE,
		// which lists week first; change both together or the tabs will be mislabelled.
		fragmentlists.add(fragment2);
		fragmentlists.add(fragment1);

		String[] TITLE = { this.getString(R.string.tab_week_rank),
				this.getString(R.string.tab_total_rank) };

		FragmentTabRowAdapter adapter = new FragmentTabRowAdapter(this,
				fragmentlists, TITLE);

		CustomViewPager pager = (CustomViewPager) contentView.findViewById(R.id.topics_pager);
		// The adapter is set before setViewPager so the indicator can read the tab titles from the
		// pager.
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) contentView
				.findViewById(R.id.topics_indicator);
		indicator.setViewPager(pager);
		SlidingConflict(indicator);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
	}

	public static UnionAndFansRankFragment newInstance() {
		UnionAndFansRankFragment fragmenthome = new UnionAndFansRankFragment();
		return fragmenthome;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_ranks;
	}

	@Override
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onPreInflate(inflater, container, savedInstanceState);
		// Called in onPreInflate, before the content view is inflated.
		this.setActionBarSurrported(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

}
