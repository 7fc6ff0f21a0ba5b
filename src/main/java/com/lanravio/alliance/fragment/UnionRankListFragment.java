/*
 * Shows one of the two union ranking lists inside UnionRankTabFragment's pager. TOTAL_RANK_LIST
 * maps to fans code "fans042", and any other value, the week list, maps to "fans042_1".
 * onInflateView only finds the list and resolves the code. Each time onPrepareData runs, it builds
 * the adapter and a new LazyLoadListViewFiller, with this fragment acting as the
 * CollectionFetcher. Taps open the union's home page through the grandparent fragment's
 * FragmentManager.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.UnionRankAdapter;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.PageableRequestBody;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.api.response.UnionItem;
import com.lanravio.alliance.api.response.UnionRankingList;
import com.lanravio.alliance.widget.LazyloadListView;

import java.util.ArrayList;
import java.util.Collection;

import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

/**
 * 粉团排行双列表
 * 
 */
public class UnionRankListFragment extends NetworkFragment implements
		LazyLoadListViewFiller.OnFilledListenr, CollectionFetcher, AdapterView.OnItemClickListener {
	private UnionRankAdapter adapter;
	private LazyloadListView rankList;
	private LazyLoadListViewFiller filler;

	private ArrayList<UnionItem> itemsUnion = new ArrayList<UnionItem>();

	private String pageType;

	@Override
	public void onInflateView(View contentView) {
		rankList = (LazyloadListView) contentView.findViewById(R.id.topic_list);
		rankList.setOnItemClickListener(this);
		Bundle bundle = getArguments();
		if (null != bundle) {
			pageType = bundle
					.getString("baseParameter");
			if (pageType.equals(UnionRankTabFragment.TOTAL_RANK_LIST)) {
				pageType = "fans042";
			} else {
				pageType = "fans042_1";
			}
		}

	}

	@Override
	public void onPrepareData() {
		adapter = new UnionRankAdapter(getActivity());
		adapter.setItemList(itemsUnion);
		rankList.setAdapter(adapter);
		doRequestForFillList();
	}

	/**
	 * adapter must already exist, so this is called only from onPrepareData after the adapter is
	 * built. The week code switches the adapter to type 1; the total list keeps the adapter's
	 * default type.
	 */
	private void doRequestForFillList() {
		if (pageType.equals("fans042_1")) {
			adapter.setType(1);
		}
		PageableRequest request = new PageableRequest(new PageableRequestBody());
		request.setFanscode(pageType);
		request.setUserId(getUser().getId());

		filler = new LazyLoadListViewFiller(getActivity(), request, rankList);
		filler.setOnFilledListenr(this);
		filler.setCollectionFetcher(this);
		// Fill strategy 1 is set and the filler is reset before its first request is sent.
		filler.setFillStrategy(1);
		filler.reset();
		filler.startFillList();
	}

	@Override
	public void onRefreshData() {
		super.onRefreshData();
		// filler exists only after onPrepareData, so a refresh before that returns without
		// loading. After that, it reloads only when the filler holds nothing.
		if (filler == null) {
			return;
		}
		if (filler.isEmpty()) {
			filler.startFillList();
		}
	}

	@Override
	protected int getContentViewId() {

		return R.layout.fragment_lazyload_list;
	}

	@Override
	public Collection<?> fetch(ApiResponse<?> response) {
		@SuppressWarnings("unchecked")
		PageableResponse<UnionRankingList> data = (PageableResponse<UnionRankingList>) response;
		return data.getData().getItems();
	}

	public static UnionRankListFragment newInstance() {
		UnionRankListFragment fragment = new UnionRankListFragment();
		return fragment;
	}

	@Override
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onPreInflate(inflater, container, savedInstanceState);
		setActionBarSurrported(false);
	}

	@Override
	public void onFilled(int currentPage, boolean hasNextPage,
			org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Skips a null entry at the tapped position before reading its name and id. Both
		// is_from_rank and notInTop are passed as true to the home page.
		if (itemsUnion.get(position) != null) {
			UnionHomeFragment fragment = new UnionHomeFragment();
			Bundle bundle = new Bundle();
			bundle.putString("unionTitle", itemsUnion
					.get(position).getUnionName());
			bundle.putString("unionHomeId", itemsUnion.get(
					position).getUnionId());
			bundle.putBoolean("is_from_rank",true);
			bundle.putBoolean("notInTop",true);
			fragment.setArguments(bundle);
			changeTo(fragment);
		}
	}

	/**
	 * getParentFragment() is called twice, so the new page is committed through the grandparent
	 * fragment's FragmentManager. This needs both a parent and a grandparent fragment to be
	 * present.
	 */
	private void changeTo(BaseFragment fragment) {
		changeContent(getParentFragment().getParentFragment()
				.getFragmentManager(), fragment);
	}

}
