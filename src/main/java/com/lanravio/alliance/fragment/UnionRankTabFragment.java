/*
 * Hosts the two UnionRankListFragment pages, weekly and total, in a pager with a tab indicator,
 * and has no action bar of its own. Each page gets its ranking kind in a "baseParameter" argument.
 * onResume changes the sliding menu's touch mode depending on which page is shown.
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

public class UnionRankTabFragment extends NetworkFragment {
	
	protected static String WEEK_RANK_LIST = "weekrank";
	protected static String TOTAL_RANK_LIST = "totalrank";
	
	private CustomViewPager pager;

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		setChild(true);

		final List<BaseFragment> fragmentlists = new ArrayList<BaseFragment>();
		BaseFragment f1 = UnionRankListFragment.newInstance();
		BaseFragment f2 = UnionRankListFragment.newInstance();
		Bundle b1 = new Bundle();
		b1.putString("baseParameter", TOTAL_RANK_LIST);
		Bundle b2 = new Bundle();
		b2.putString("baseParameter", WEEK_RANK_LIST);
		f1.setArguments(b1);
		f2.setArguments(b2);
		// Pages are added week first, then total, to line up with TITLE; the variable names f1 and
		// f2 do not follow that order.
		fragmentlists.add(f2);
		fragmentlists.add(f1);

		String[] TITLE = new String[] {
				getString(R.string.tab_week_rank),
				getString(R.string.tab_total_rank)
		};

		FragmentTabRowAdapter adapter = new FragmentTabRowAdapter(this, fragmentlists,
				TITLE);

		pager = (CustomViewPager) contentView.findViewById(R.id.topics_pager);
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) contentView
				.findViewById(R.id.topics_indicator);
		indicator.setViewPager(pager);
		SlidingConflict(indicator);
	}
	
	public static UnionRankTabFragment newInstance(){
		UnionRankTabFragment fragment = new UnionRankTabFragment();
		return fragment;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_ranks;
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // When the pager is past its first page, the sliding menu's touch mode above is set to 2.
        // On the first page, or before inflation, nothing changes. The cast requires the host
        // activity to be a HomePageActivity.
        if(pager != null && pager.getCurrentItem() != 0){
        	HomePageActivity activity = (HomePageActivity) getActivity();
	        activity.getSlidingMenu().setTouchModeAbove(2);
        }
        
    }
	@Override
	 protected void onPreInflate(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
		 super.onPreInflate(inflater, container, savedInstanceState);
		 setActionBarSurrported(false);
	}
	
	 @Override
	 public void onDestroyView() {
	 	super.onDestroyView();
	 	restoreMenuStatu();
	 }

}
