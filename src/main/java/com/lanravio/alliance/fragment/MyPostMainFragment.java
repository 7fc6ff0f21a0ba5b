/*
 * Shows the signed-in or given user's own posts as three swipeable tabs: normal posts, card posts
 * and vote posts. The user id comes from the "baseParameter" argument and is handed to each of the
 * three child fragments, which a FragmentTabRowAdapter feeds to a CustomViewPager driven by a
 * TabPageIndicator. On resume, if the pager is not on its first tab, the hosting
 * HomePageActivity's sliding menu touch mode is changed; onDestroyView calls restoreMenuStatu.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.View;

import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.HomePageActivity;
import com.lanravio.alliance.adapter.FragmentTabRowAdapter;
import com.lanravio.alliance.tabpage.TabPageIndicator;
import com.lanravio.alliance.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyPostMainFragment extends NetworkFragment{

	private CustomViewPager pager;
	private String userId;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_app_tabs_page;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		Bundle bundle = getArguments();
		// With no arguments, userId stays null and null is what the child fragments receive.
		if (bundle != null) {
			userId = bundle.getString("baseParameter");
		}
		List<BaseFragment> fragmentlists = new ArrayList<BaseFragment>();
		MyNomalPostFragment mynomal = MyNomalPostFragment.newInstance();
		MyCarkPostFragment mycard = MyCarkPostFragment.newInstance();
		MyVotePostFragment myvote = MyVotePostFragment.newInstance();
		setArguments(mynomal, userId);
		setArguments(mycard, userId);
		setArguments(myvote, userId);
		// The order of this list must match the TITLE array below, since the adapter pairs
		// fragment i with title i.
		fragmentlists.add(mynomal);
		fragmentlists.add(mycard);
		fragmentlists.add(myvote);
		String[] TITLE = new String[] { getString(R.string.tab_topic),
				getString(R.string.tab_card), getString(R.string.tab_vote) };
		FragmentTabRowAdapter adapter = new FragmentTabRowAdapter(this,
				fragmentlists, TITLE);
		pager = (CustomViewPager) contentView.findViewById(R.id.pager);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) contentView
				.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		SlidingConflict(indicator);
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(getString(R.string.tab_top_publish));
		setLeftActionItem(R.drawable.appback);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The null check covers a resume before onInflateView has created the pager; the cast
		// requires the host activity to be HomePageActivity.
		if (pager != null && pager.getCurrentItem()!=0) {
			HomePageActivity homePageActivity = (HomePageActivity) this.getActivity();
			// 不在第一页时禁止滑出侧边菜单
			homePageActivity.getSlidingMenu().setTouchModeAbove(2);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		restoreMenuStatu();
	}

}
