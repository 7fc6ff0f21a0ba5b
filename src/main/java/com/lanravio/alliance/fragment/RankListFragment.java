/*
 * A lazy-load list fragment whose CollectionFetcher and OnFilledListenr hooks are empty: fetch
 * returns null and onFilled does nothing.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanravio.alliance.R;

import java.util.Collection;

import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.packet.PageableRequest;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

public class RankListFragment extends NetworkFragment implements LazyLoadListViewFiller.OnFilledListenr, CollectionFetcher {

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_lazyload_list;
	}

	@Override
	public Collection<?> fetch(ApiResponse<?> response) {
		return null;
	}

	@Override
	public void onFilled(int currentPage, boolean hasNextPage, PageableRequest currentRequest,
			ApiResponse<?> response) {
	}

	/**
	 * Plain factory; no arguments are set on the instance.
	 */
	public static RankListFragment newInstance() {
		RankListFragment fragment = new RankListFragment();
		return fragment;
	}
	
	@Override
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onPreInflate(inflater, container, savedInstanceState);
		// Called before inflation and after super, so the fragment is built with action bar
		// support switched off.
		setActionBarSurrported(false);
	}

}
