/*
 * Hosts two UnionRankFragment pages, hot and new, in a swipeable pager with a tab indicator, and
 * sets the action bar for the ranking screen. The pages are tagged with FANS_COUTS and
 * FANS_REGISTER_TIME, which UnionRankFragment compares to pick its fans code.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.View;

import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.FragmentTabRowAdapter;
import com.lanravio.alliance.tabpage.TabPageIndicator;
import com.lanravio.alliance.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class UnionRankMainFragment extends NetworkFragment {

	protected static String FANS_COUTS = "fanscouts";
	protected static String FANS_REGISTER_TIME = "fansregistertime";

	private boolean inTop;
	@Override
	protected int getContentViewId() {

		return R.layout.fragment_app_tabs_page;
	}

	@Override
	public void onInflateView(View contentView) {

		super.onInflateView(contentView);

		Bundle bundle = getArguments();
		if(null!=bundle){
			// getBoolean defaults to false, so inTop is true unless notInTop was passed as true.
			// It stays false when there are no arguments at all.
			inTop = !bundle.getBoolean("notInTop");
		}

		// Fragment order must match TITLE: index 0 is the hot list (FANS_COUTS) and index 1 is the
		// new list.
		final List<BaseFragment> fragmentlists = new ArrayList<BaseFragment>();
		BaseFragment fragment1 = UnionRankFragment.newInstance();
		BaseFragment fragment2 = UnionRankFragment.newInstance();
		setArguments(fragment1, FANS_COUTS);
		setArguments(fragment2, FANS_REGISTER_TIME);
		fragmentlists.add(fragment1);
		fragmentlists.add(fragment2);

		String[] TITLE = new String[] {
				getString(R.string.tab_union_hot),
				getString(R.string.tab_union_new),
		};

		FragmentTabRowAdapter adapter = new FragmentTabRowAdapter(this, fragmentlists,
				TITLE);

		CustomViewPager pager = (CustomViewPager) contentView
				.findViewById(R.id.pager);
		
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) contentView
				.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		SlidingConflict(indicator);
		
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		
		// A top-level screen shows the menu icon; one opened with notInTop set to true shows a
		// back icon.
		if(inTop){
			setLeftActionItem(R.drawable.menu_icon);
		}else{
			setLeftActionItem(R.drawable.appback);
		}

		setTitle(getString(R.string.tab_union_rank));
	}
	
	 @Override
	    public void onResume() {
	        super.onResume();
	    }
	 
	 @Override
	 public void onDestroyView() {
	 	super.onDestroyView();
	 	restoreMenuStatu();
	 }
	 
	 public boolean isIntop(){
		 return inTop;
	 }

}
