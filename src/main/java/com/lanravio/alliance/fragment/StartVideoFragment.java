/*
 * Shows a paged grid of videos for one idol id, loaded with method "fans704" at 20 per page.
 * Tapping a video opens StartVideoDetailFragment with that item. If the first page fails, the grid
 * is swapped for a retry view, and an empty result shows a no-data view. onInflateView wires up
 * the retry button, but the filler it uses is only created in onPrepareData, so that must run
 * first.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.StartVideoAdapter;
import com.lanravio.alliance.api.request.IdolNewsRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.IdolVideoItem;
import com.lanravio.alliance.api.response.IdolVideoResponse;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.widget.PagingGridView;

import java.util.ArrayList;
import java.util.Collection;

import org.fans.http.frame.adapter.ListAdapter;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.packet.PageableRequest;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

public class StartVideoFragment extends NetworkFragment implements
		LazyLoadListViewFiller.OnFilledListenr, CollectionFetcher, AdapterView.OnItemClickListener {

	private PagingGridView videoList;
	private StartVideoAdapter adapter;
	private LazyLoadListViewFiller filler;

	private TextView textNoData, textRetry;
	/**
	 * Read from the "baseParameter" argument and sent as idol_id; newInstance sets no arguments,
	 * so it stays null unless the caller adds them.
	 */
	private String unionId;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_start_video;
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
		videoList = (PagingGridView) contentView
				.findViewById(R.id.idol_video_list);
		// Marks the grid as having more items before the first page has loaded.
		videoList.setHasMoreItems(true);

		textRetry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				videoList.setVisibility(View.VISIBLE);
				textRetry.setVisibility(View.GONE);
				// Resetting before starting makes the retry begin again from the first page.
				filler.reset();
				filler.startFillList();
			}
		});

	}

	/**
	 * Returns a fragment with no arguments.
	 */
	public static StartVideoFragment newInstance() {
		StartVideoFragment fragment = new StartVideoFragment();
		return fragment;
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		videoList.setIsLoading(true);
		videoList.setLoadingFaildListener(new PagingGridView.LoadingFaildListener() {

			@Override
			public void onLoadingFailed(int faildPage) {
				// Only a failure on page 1 hides the grid; if a later page fails, the items
				// already loaded stay visible.
				if (faildPage == 1) {
					videoList.setVisibility(View.GONE);
					textRetry.setVisibility(View.VISIBLE);
				}
			}
		});
		videoList
				.setOnFooterCompleteListener(new PagingGridView.OnFooterCompleteListener() {

					@Override
					public void onFooterComplere(ListAdapter<?> adapter) {
						// An empty adapter once the footer completes means the request returned no
						// videos.
						if (adapter.getCount() == 0) {
							videoList.setVisibility(View.GONE);
							textNoData.setVisibility(View.VISIBLE);
						}
					}
				});
		adapter = new StartVideoAdapter(getActivity());
		videoList.setAdapter(adapter);
		videoList.setOnItemClickListener(this);
		requestForVideoList();
	}

	private void requestForVideoList() {
		// A fresh list is given to the adapter on each request, so earlier results do not carry
		// over.
		ArrayList<IdolVideoItem> items = new ArrayList<>();
		adapter.setList(items);
		IdolNewsRequest requestBody = new IdolNewsRequest();
		requestBody.setIdol_id(unionId);
		requestBody.setPageSize(20);
		PageableRequest apiRequest = new com.lanravio.alliance.api.request.PageableRequest(new RequestHeader(
				"fans704", getUser().getId()),
				requestBody);
		filler = new LazyLoadListViewFiller(getActivity(), apiRequest,
				videoList);
		filler.setCollectionFetcher(this);
		filler.setFillStrategy(1);
		filler.setOnFilledListenr(StartVideoFragment.this);
		filler.startFillList();
	}

	@Override
	public void onFilled(int currentPage, boolean hasNextPage,
			PageableRequest currentRequest, ApiResponse<?> response) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the adapter list directly, with no header offset.
		IdolVideoItem item = adapter.getList().get(position);
		Bundle bundle = new Bundle();
		StartVideoDetailFragment fragment = new StartVideoDetailFragment();
		bundle.putString("unionid", unionId);
		// These keys match the ones StartVideoDetailFragment reads in onInflateView.
		bundle.putSerializable("extra_post_item", item);
		fragment.setArguments(bundle);
		changeContent(fragment);
	}

	@Override
	public Collection<?> fetch(ApiResponse<?> response) {
		// Unchecked cast: the response to "fans704" is taken to be a PageableResponse of
		// IdolVideoResponse.
		PageableResponse<IdolVideoResponse> resp = (PageableResponse<IdolVideoResponse>) response;
		IdolVideoResponse list = resp.getData();
		return list.getItems();
	}

	@Override
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onPreInflate(inflater, container, savedInstanceState);
		// Turns off action bar support before the layout is inflated.
		setActionBarSurrported(false);
	}

}
