/*
 * Shows a paged grid of album items for the id passed in the arguments under "baseParameter",
 * loading each page through a LazyLoadListViewFiller. onInflateView reads the id and finds the
 * views. onPrepareData then installs the grid listeners and calls requestForAlubmList, which
 * builds the adapter, the "fans701" request and the filler. The filler calls back into fetch to
 * pull each page's items out of the response. A failure on page 1 replaces the grid with a retry
 * text, an empty adapter after loading shows a no-data text, and tapping an item opens
 * StarPicDetailFragment.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.StarPicAdapter;
import com.lanravio.alliance.api.request.IdolNewsRequest;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.IdolAlubmItem;
import com.lanravio.alliance.api.response.IdolAlubmResponse;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.widget.PagingGridView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fans.http.frame.adapter.ListAdapter;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

public class StarPicFragment extends NetworkFragment implements LazyLoadListViewFiller.OnFilledListenr,CollectionFetcher,AdapterView.OnItemClickListener{
	/**
	 * Stays null when the fragment has no arguments, and is then sent as a null idol id.
	 */
	private String unionId;
	private LazyLoadListViewFiller filler;
	private IdolNewsRequest requestBody;
	private PagingGridView pictureList;
	private StarPicAdapter adapter;
	private TextView textRetry;
	private TextView textNoData;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_star_pic;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		Bundle bundle = getArguments();
		if(bundle != null){
			unionId = bundle.getString("baseParameter");
		}

		textRetry = (TextView) contentView.findViewById(R.id.retry);
		textNoData = (TextView) contentView.findViewById(R.id.no_data);
		pictureList = (PagingGridView) contentView.findViewById(R.id.idol_pictrue_list);
		pictureList.setHasMoreItems(true);
		
		textRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Undoes the swap made by the page-1 failure listener before loading again.
                textRetry.setVisibility(View.GONE);
                pictureList.setVisibility(View.VISIBLE);
                // filler exists here because the retry text only becomes visible through the
                // failure listener, which is installed in onPrepareData just before
                // requestForAlubmList creates the filler.
                filler.reset();
                filler.startFillList();
            }
        });
	}
	
	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(getString(R.string.star_picture_title));
		
		pictureList.setIsLoading(true);
		pictureList.setLoadingFaildListener(new PagingGridView.LoadingFaildListener() {
			
			@Override
			public void onLoadingFailed(int faildPage) {
				// Only a first-page failure hides the grid; a failure on a later page keeps the
				// items already shown.
				if(faildPage == 1){
					pictureList.setVisibility(View.GONE);
					textRetry.setVisibility(View.VISIBLE);
				}
			}
		});
		pictureList.setOnFooterCompleteListener(new PagingGridView.OnFooterCompleteListener() {
			@Override
			public void onFooterComplere(ListAdapter<?> adapter) {
				// Runs once the footer finishes, so a count of 0 means the server returned no
				// items at all.
				if(adapter.getCount() == 0){
					pictureList.setVisibility(View.GONE);
					textNoData.setVisibility(View.VISIBLE);
				}
			}
		});
		pictureList.setOnItemClickListener(this);
		requestForAlubmList();
	}
	
	
	private void requestForAlubmList() {
		// Each call builds a fresh adapter over a new empty list that the filler then fills page
		// by page.
		adapter = new StarPicAdapter(getActivity());
		pictureList.setAdapter(adapter);
		List<IdolAlubmItem> items = new ArrayList<IdolAlubmItem>();
		adapter.setList(items);
		
		requestBody = new IdolNewsRequest();
		requestBody.setIdol_id(unionId);
		requestBody.setPageSize(20);
		// The header carries the "fans701" method and the current user's id, so getUser() must be
		// non-null here.
		PageableRequest request = new PageableRequest(new RequestHeader("fans701",getUser().getId()),requestBody);
		filler = new LazyLoadListViewFiller(getActivity(), request, pictureList);
		filler.setCollectionFetcher(this);
		filler.setFillStrategy(1);
		filler.setOnFilledListenr(this);
		filler.startFillList();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Collection fetch(ApiResponse<?> response) {
		PageableResponse<IdolAlubmResponse> resp = (PageableResponse<IdolAlubmResponse>) response;
		IdolAlubmResponse ir = resp.getData();
		List<IdolAlubmItem> sSpecial = ir.getItems();
		return sSpecial;
	}

	@Override
	public void onFilled(int currentPage, boolean hasNextPage,
			org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		IdolAlubmItem item = (IdolAlubmItem) adapter.getItem(position);
		// A null item, for example a position outside the adapter, is ignored.
		if(item != null){
			Bundle bundle = new Bundle();
			StarPicDetailFragment statuesFragment = new StarPicDetailFragment();
			bundle.putString("userName", item.getNick_name());
			bundle.putString("userImg", item.getUser_img());
			bundle.putString("addTime", item.getAdd_time());
			bundle.putString("alubmId", item.getId());
			bundle.putString("alubmTitle", item.getTitle());
			statuesFragment.setArguments(bundle);
			changeContent(statuesFragment);
		}
		
	}

	public static StarPicFragment newInstance() {
		StarPicFragment fragemnt = new StarPicFragment();
		return fragemnt;
	}
}
