/*
 * Shows a paging grid of album items for the id passed in the arguments under "baseParameter",
 * loading pages of 20 through a LazyLoadListViewFiller that calls back into fetch to pull the rows
 * out of each response. onInflateView binds the views and the retry handler, and onPrepareData
 * then adds the failure and empty-result listeners before building the adapter, request and
 * filler. A failure on the first page swaps the grid for a retry text whose click restarts the
 * same filler, and an empty result swaps it for a no-data text. Tapping an item opens a detail
 * fragment that gets the item's fields as arguments.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.StartPicAdapter;
import com.lanravio.alliance.api.request.IdolNewsRequest;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.IdolAlubmItem;
import com.lanravio.alliance.api.response.IdolAlubmResponse;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.widget.PagingGridView;

import java.util.ArrayList;
import java.util.Collection;

import org.fans.http.frame.adapter.ListAdapter;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

public class StartPicFragment extends NetworkFragment implements
		LazyLoadListViewFiller.OnFilledListenr, CollectionFetcher, AdapterView.OnItemClickListener {

	private LazyLoadListViewFiller filler;
	private PagingGridView pictureList;
	/**
	 * Read from the arguments and sent as the idol id of every page request; stays null when no
	 * arguments were set.
	 */
	private String unionId;
	private IdolNewsRequest requestBody;
	private StartPicAdapter adapter;
	private TextView textRetry; 
	private TextView textNoData;
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_start_pic;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
	
		Bundle bundle = getArguments();
		if (bundle != null) {
			unionId = bundle.getString("baseParameter");
		}
		
		textRetry = (TextView) contentView.findViewById(R.id.retry);
		textNoData = (TextView) contentView.findViewById(R.id.no_data);
		pictureList = (PagingGridView) contentView
				.findViewById(R.id.idol_pictrue_list);
		// The grid starts out flagged as having more items before any page has loaded.
		pictureList.setHasMoreItems(true);
		
		textRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textRetry.setVisibility(View.GONE);
				pictureList.setVisibility(View.VISIBLE);
				// filler is only assigned in onPrepareData, so this handler depends on that having
				// run; the filler is reset before it is started again.
				filler.reset();
				filler.startFillList();
			}
		});
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		pictureList.setIsLoading(true);
		pictureList.setLoadingFaildListener(new PagingGridView.LoadingFaildListener() {
			@Override
			public void onLoadingFailed(int faildPage) {
				// Only a failure on page 1 hides the grid, so a failure on a later page leaves the
				// rows already shown visible.
				if (faildPage == 1) {
					pictureList.setVisibility(View.GONE);
					textRetry.setVisibility(View.VISIBLE);
				}
			}
		});
		
		pictureList.setOnFooterCompleteListener(new PagingGridView.OnFooterCompleteListener() {
			@Override
			public void onFooterComplere(ListAdapter<?> adapter) {
				// A count of zero once loading has finished means not even the first page had
				// rows, so the no-data text replaces the grid.
				if (adapter.getCount() == 0) {
					pictureList.setVisibility(View.GONE);
					textNoData.setVisibility(View.VISIBLE);
				}
			}
			
		});

		pictureList.setOnItemClickListener(this);
		requestForAlubmList();
	}

	private void requestForAlubmList() {
		
		// Each call installs a fresh adapter with an empty list, which drops any rows shown
		// before.
		adapter = new StartPicAdapter(getActivity());
		pictureList.setAdapter(adapter);
		ArrayList<IdolAlubmItem> items = new ArrayList<IdolAlubmItem>();
		adapter.setList(items);
		requestBody = new IdolNewsRequest();
		requestBody.setIdol_id(unionId);
		requestBody.setPageSize(20);
		// The header carries the method name "fans701" and the signed-in user's id; the body holds
		// the idol id and the page size.
		PageableRequest apiRequest = new PageableRequest(
				new RequestHeader("fans701", getUser()
						.getId()), requestBody);
		filler = new LazyLoadListViewFiller(getActivity(), apiRequest,
				pictureList);
		filler.setCollectionFetcher(this);
		filler.setFillStrategy(1);
		filler.setOnFilledListenr(this);
		filler.startFillList();
	}

	@Override
	public Collection<?> fetch(ApiResponse<?> response) {
		// The filler passes each page's response here, and the items list inside its data becomes
		// that page's rows.
		PageableResponse<IdolAlubmResponse> resp = (PageableResponse<IdolAlubmResponse>) response;
		IdolAlubmResponse list = resp.getData();
		return list.getItems();
	}

	@Override
	public void onFilled(int currentPage, boolean hasNextPage,
			org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		IdolAlubmItem item = (IdolAlubmItem) adapter.getItem(position);
		// A null item opens nothing.
		if (item != null) {
			Bundle bundle = new Bundle();
			StartPicDetailFragment fragment = new StartPicDetailFragment();
			// These keys are the names under which the detail fragment receives the album's user,
			// time, id and title.
			bundle.putString("userName", item.getNick_name());
			bundle.putString("userImg", item.getUser_img());
			bundle.putString("addTime", item.getAdd_time());
			bundle.putString("alubmId", item.getId());
			bundle.putString("alubmTitle", item.getTitle());
			fragment.setArguments(bundle);
			changeContent(fragment);
		}
	}

	public static StartPicFragment newInstance(){
		StartPicFragment fragment = new StartPicFragment();
		return fragment;
		
	}
	@Override
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onPreInflate(inflater, container, savedInstanceState);
		// Action bar support is switched off before the view is inflated.
		setActionBarSurrported(false);
	}
}
