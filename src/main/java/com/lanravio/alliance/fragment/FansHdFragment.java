/*
 * Shows the current user's union trends in a lazy-loading list and opens a detail screen for a
 * tapped entry. onInflateView connects the adapter to the items list and hides the footer.
 * onPrepareData builds a paged "fans071_1" request carrying the user's union id and starts the
 * filler, whose pages are converted by fetch. onRefreshData and onResume restart filling only
 * while the filler reports no data, so pages already loaded are not fetched again.
 */
package com.lanravio.alliance.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.User;
import com.lanravio.alliance.adapter.FansTrendsAdapter;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.UnionIdVerification4List;
import com.lanravio.alliance.api.response.FansTrendsItem;
import com.lanravio.alliance.api.response.FansTrendsList;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.widget.LazyloadListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

public class FansHdFragment extends NetworkFragment implements LazyLoadListViewFiller.OnFilledListenr,CollectionFetcher,AdapterView.OnItemClickListener{
	
	private LazyLoadListViewFiller filler;
	private LazyloadListView topicList;
	private FansTrendsAdapter trendsAdapter;
	/**
	 * Click handling reads rows from this list by position, so it must be the list handed to the
	 * adapter.
	 */
	private List<FansTrendsItem> items = new ArrayList<FansTrendsItem>();
	
	
	
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_trends;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);

		topicList = (LazyloadListView) contentView.findViewById(R.id.trends_list);
		trendsAdapter = new FansTrendsAdapter(getActivity());
		trendsAdapter.setList(items);
		topicList.setAdapter(trendsAdapter);
		topicList.setOnItemClickListener(this);
		topicList.setFootViewVisble(View.GONE);
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		String unionId = getUser().getUnionId();
		UnionIdVerification4List idVerifycation = new UnionIdVerification4List();
		idVerifycation.setUnionId(unionId);
		
		PageableRequest request = new PageableRequest(idVerifycation);
		request.setFanscode("fans071_1");
		request.setUserId(getUser().getId());
		
		filler = new LazyLoadListViewFiller(getActivity(),request,topicList);
		filler.setOnFilledListenr(this);
		filler.setCollectionFetcher(this);
		filler.startFillList();
		setTitle(getString(R.string.fans_trends));
		setLeftActionItem(R.drawable.appback);
	}

	@Override
	public void onRefreshData() {
		// Refilling only when empty keeps a refresh from reloading pages that are already shown.
		if (filler.isEmpty()) {
			filler.startFillList();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (filler.isEmpty()) {
			filler.startFillList();
		}
	}
	
	@Override
	public Collection<?> fetch(ApiResponse<?> response) {
		// The cast holds because the only request given to the filler is the "fans071_1" one built
		// in onPrepareData.
		PageableResponse<FansTrendsList> resp = (PageableResponse<FansTrendsList>) response;
		FansTrendsList list = resp.getData();
		return list.getItems();
	}

	@Override
	public void onFilled(int currentPage, boolean hasNextPage,
			org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		User user= getUser();
		// Taps do nothing when the user has a null or empty union id.
		if (user.getUnionId()!= null && !user.getUnionId().equals("")) {
			
			// A null entry at the tapped position is skipped, and the detail screen is not opened.
			if (items.get(position)!= null) {
				FansTrendsDetailFragment fragment = new FansTrendsDetailFragment();
				FansTrendsItem trendsItem = items.get(position);
				// The tapped item is attached to the detail fragment's arguments before it
				// replaces this content.
				setArguments(fragment, trendsItem);
				changeContent(fragment);
			}
		}
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
