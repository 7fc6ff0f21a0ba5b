/*
 * Hosts the message area as a swipeable pager of three tabs (MessageFragment, BBSReplyMsgFragment
 * and SystemMessageFragment) linked to a tab indicator. It can open on the tab given by the
 * "index" argument. It also sets the action bar's left item and title, toggles the home activity's
 * sliding menu from that item, and passes resume on to each child tab.
 */
package com.lanravio.alliance.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.HomePageActivity;
import com.lanravio.alliance.adapter.FragmentTabRowAdapter;
import com.lanravio.alliance.tabpage.TabPageIndicator;
import com.lanravio.alliance.widget.CustomViewPager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class MessageMainFragment extends NetworkFragment implements View.OnClickListener {
	public static final String TAG = "MessageMainFragment";

	List<BaseFragment> fragmentlists;
	CustomViewPager pager;

	TabPageIndicator indicator;
	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		// Defaults to tab 0. Only a positive index moves the indicator, because the pager already
		// starts on tab 0.
		int i = 0;
		if (getArguments() != null) {
			i = getArguments().getInt("index");
		}

		fragmentlists = new ArrayList<BaseFragment>();
		MessageFragment fragment_tab1 = MessageFragment.newInstance();
		BBSReplyMsgFragment fragment_tab2 = BBSReplyMsgFragment.newInstance();
		SystemMessageFragment fragment_tab3 = SystemMessageFragment.newInstance();
		fragmentlists.add(fragment_tab1);
		fragmentlists.add(fragment_tab2);
		fragmentlists.add(fragment_tab3);
		String[] TITLE = new String[] { getString(R.string.tab_message_chat), getString(R.string.tab_top_reply),
				getString(R.string.tab_message_inform), getString(R.string.tab_message_official) };

		FragmentTabRowAdapter adapter = new FragmentTabRowAdapter(this, fragmentlists, TITLE);
		pager = (CustomViewPager) contentView.findViewById(R.id.pager);
		pager.setAdapter(adapter);

		indicator = (TabPageIndicator) contentView.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		if (i > 0) {
			indicator.setCurrentItem(i);

		}
		// Called here with the new indicator, and called again from onPrepareData.
		SlidingConflict(indicator);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onActionBarItemClick(View item, int position) {
		// Position -1 is the left action item set in onPrepareData. The cast needs this fragment
		// to be hosted by HomePageActivity.
		if (position == -1) {
			HomePageActivity activity = (HomePageActivity) getActivity();
			SlidingMenu slidingMenu = activity.getSlidingMenu();
			slidingMenu.toggle();
		}
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setLeftActionItem(R.drawable.appback);
		this.getSupportedActionBar().setTitle(getString(R.string.message));
		SlidingConflict(indicator);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		restoreMenuStatu();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_search_main;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (fragmentlists != null) {
			// Each tab's onResume is called directly. Exceptions are swallowed so that one failing
			// tab does not stop the others or this fragment's own resume.
			for (Fragment f : fragmentlists) {
				try {
					f.onResume();
				} catch (Exception e) {
				}
			}
		}
		// Needs pager, which onInflateView assigns.
		ViewPagerMoveAction(pager.getCurrentItem());
	}
}
