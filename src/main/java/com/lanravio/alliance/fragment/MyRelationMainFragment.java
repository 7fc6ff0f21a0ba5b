/*
 * Shows the user's friend relations in two tabs, people they follow and their followers, with a
 * search box above that filters both lists at once. Both tabs are FollowerListFragment instances
 * told apart only by the "attention_type" argument. The text listener is added in onResume and
 * removed in onPause, so it is registered only while the fragment is in the foreground. Each text
 * edit is sent to both child fragments' search method, and the soft keyboard is hidden in onStop.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.FragmentTabRowAdapter;
import com.lanravio.alliance.tabpage.TabPageIndicator;
import com.lanravio.alliance.util.ViewUtils;
import com.lanravio.alliance.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyRelationMainFragment extends NetworkFragment implements
		TextWatcher {
	private CustomViewPager pager;
	private TabPageIndicator indicator;
	private EditText searchFriends;
	/**
	 * Held as fields, not just put in the list, because afterTextChanged forwards the search text
	 * to both.
	 */
	private FollowerListFragment followingFragment;
	private FollowerListFragment followersFragment;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_my_relation_main;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		List<BaseFragment> fragmentlists = new ArrayList<BaseFragment>();
		followingFragment = FollowerListFragment.newInstance();
		followersFragment = FollowerListFragment.newInstance();
		Bundle Relationbundle = new Bundle();
		Relationbundle.putInt("attention_type",
				FollowerListFragment.FOLLOWING);
		followingFragment.setArguments(Relationbundle);
		// A fresh Bundle so the FOLLOWERS value does not overwrite the FOLLOWING value already set
		// on the first fragment.
		Relationbundle = new Bundle();
		Relationbundle.putInt("attention_type",
				FollowerListFragment.FOLLOWERS);
		followersFragment.setArguments(Relationbundle);
		fragmentlists.add(followingFragment);
		fragmentlists.add(followersFragment);
		String[] TITLE = new String[] { getString(R.string.tab_attention),
				getString(R.string.tab_fans) };
		FragmentTabRowAdapter adapter = new FragmentTabRowAdapter(this,
				fragmentlists, TITLE);
		pager = (CustomViewPager) contentView.findViewById(R.id.pager);
		pager.setAdapter(adapter);
		indicator = (TabPageIndicator) contentView
				.findViewById(R.id.indicator);
		searchFriends = (EditText) contentView  // 搜索我的好友
				.findViewById(R.id.search_friends);
		indicator.setViewPager(pager);
		SlidingConflict( indicator);
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(getString(R.string.tab_myfriend));
		setLeftActionItem(R.drawable.appback);
	}

	@Override
	public void onResume() {
		super.onResume();
		ViewPagerMoveAction(pager.getCurrentItem());   // ViewPager 滑动事件检查
		// Paired with the removal in onPause; without that removal each resume would register this
		// fragment again and every edit would run the search more than once.
		searchFriends.addTextChangedListener(this); // 搜索文字改变监听
	}

	@Override
	public void onPause() {
		super.onPause();
		searchFriends.removeTextChangedListener(this); // 移除搜索文字改变监听
		
	}

	@Override
	public void onStop() {
		super.onStop();
		 ViewUtils.hideSoftInputFromWindow(getActivity(), searchFriends);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The text goes to both tabs, so typing filters the following and the followers lists
		// together; any failure in a child's search is printed and dropped, leaving the text box
		// usable.
		try {
			followingFragment.search(s.toString());   // 根据文字改变搜索
			followersFragment.search(s.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		restoreMenuStatu();
	}

}
