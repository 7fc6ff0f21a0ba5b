/*
 * Supplies a fixed list of fragments and titles to a ViewPager nested inside a host fragment.
 * getItem, getCount and getPageTitle read the lists. The remaining overrides only log and defer to
 * FragmentPagerAdapter.
 */
package com.lanravio.alliance.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lanravio.alliance.fragment.BaseFragment;
import com.lanravio.alliance.util.Logger;

import java.util.List;

public class FragmentTabRowAdapter extends FragmentPagerAdapter {

	private List<BaseFragment> fragmentlists;
	private String[] title;

	public FragmentTabRowAdapter(BaseFragment fg, List<BaseFragment> flist, String[] title) {
		// Using the host's child fragment manager ties the pages' lifecycle to the host fragment
		// rather than the activity; every page is also flagged as a child.
		super(fg.getChildFragmentManager());
		fragmentlists = flist;
		for(int i=0;i<fragmentlists.size();i++){
			fragmentlists.get(i).setChild(true);
		}
		
		this.title = title;
	}

	@Override
	public Fragment getItem(int position) {
		Logger.i(this, " getItem");
		return fragmentlists.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		Logger.i(this, "getPageTitle");
		// Titles wrap by modulo: with three titles, position 4 gets title[1] upper-cased; an empty
		// title array makes the modulo throw ArithmeticException.
		return title[position % title.length].toUpperCase();
	}

	@Override
	public int getCount() {
		Logger.i(this, " getCount");
		// The page count comes from the fragment list, not from the titles.
		return fragmentlists.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Logger.i(this, " destroyItem");
		super.destroyItem(container, position, object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		Logger.i(this, " isViewFromObject");
		return super.isViewFromObject(view, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Logger.i(this, " instantiateItem");
		Fragment object = (Fragment) super.instantiateItem(container, position);

		return object;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
}
