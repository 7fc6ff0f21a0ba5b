/*
 * Shows one paged union ranking list and opens a union's home page on tap. The ranking kind comes
 * from the "baseParameter" argument and becomes the fans code of a PageableRequest. A
 * LazyLoadListViewFiller sends that request for the list view, and an inline CollectionFetcher
 * takes each page's items out of the response. Taps read the union from the items list that backs
 * the adapter.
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

/***
 * 公会排行榜
 * 
 */
public class UnionRankFragment extends NetworkFragment implements
		LazyLoadListViewFiller.OnFilledListenr, AdapterView.OnItemClickListener {

	private LazyloadListView numbersList;
	private ViewGroup headerView;
	private UnionRankAdapter adapter;
	private LazyLoadListViewFiller filler;
	private String pageType;

	/**
	 * Handed to the adapter through setItemList, so positions in onItemClick index the same list
	 * the adapter is given.
	 */
	private ArrayList<UnionItem> items = new ArrayList<UnionItem>();

	@Override
	protected int getContentViewId() {

		return R.layout.fragment_union_rank_list;
	}

	@Override
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onPreInflate(inflater, container, savedInstanceState);
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);

		Bundle bundle = getArguments();
		if (null != bundle) {
			pageType = bundle
					.getString("baseParameter");
			// Only FANS_COUTS selects "fans042"; any other value, such as FANS_REGISTER_TIME,
			// selects "fans042_1".
			if (pageType.equals(UnionRankMainFragment.FANS_COUTS)) {
				pageType = "fans042";
			} else {
				pageType = "fans042_1";
			}
		}

		numbersList = (LazyloadListView) contentView
				.findViewById(R.id.union_rank_list);
		adapter = new UnionRankAdapter(getActivity());
		adapter.setItemList(items);

		numbersList.setAdapter(adapter);

		PageableRequest request = new PageableRequest(
				new PageableRequestBody());

		request.setFanscode(pageType);
		request.setUserId(getUser().getId());

		filler = new LazyLoadListViewFiller(getActivity(), request, numbersList);
		// Each response is cast to PageableResponse<UnionRankingList>, so this fetcher only fits
		// requests answered in that shape. The collection it returns is what the filler receives
		// for that page.
		filler.setCollectionFetcher(new CollectionFetcher() {

			@Override
			public Collection<?> fetch(ApiResponse<?> response) {
				@SuppressWarnings("unchecked")
				PageableResponse<UnionRankingList> data = (PageableResponse<UnionRankingList>) response;
				return data.getData().getItems();
			}
		});
		filler.setOnFilledListenr(this);
		// Loading runs without a dialog, and startFillList sends the first request right after
		// inflation.
		filler.setDisplayLoadingDialog(false);
		filler.startFillList();
		numbersList.setOnItemClickListener(this);
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setLeftActionItem(R.drawable.appback);
		setTitle(getString(R.string.tab_uion_popularity));
	}

	@Override
	public void onRefreshData() {
		super.onRefreshData();
		// filler is created in onInflateView, so this relies on inflation having run. Loading
		// restarts only when the filler holds nothing, so returning to a list that already has
		// rows does not request it again.
		if (filler.isEmpty()) {
			filler.startFillList();
		}
	}

	public static UnionRankFragment newInstance() {
		UnionRankFragment fragment = new UnionRankFragment();

		return fragment;
	}

	@Override
	public void onFilled(int currentPage, boolean hasNextPage,
			org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The union's name and id go to its home page. notInTop is the flag UnionRankMainFragment
		// reads to show a back icon instead of the menu icon.
		UnionHomeFragment fragment = new UnionHomeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("unionTitle",
				items.get(position).getUnionName());
		bundle.putString("unionHomeId", items.get(position)
				.getUnionId());
		bundle.putBoolean("notInTop",true);
		fragment.setArguments(bundle);
		changeContent(fragment);
	}

}
