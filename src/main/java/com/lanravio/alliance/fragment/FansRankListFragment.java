/*
 * Shows one fan ranking list and picks the server method code from the "baseParameter" argument:
 * the total-rank value maps to "fans407", and anything else maps to "fans408". onInflateView
 * resolves that code and wires up the adapter and the empty view. onPrepareData and the empty
 * view's retry button both call doRequestForFansRank, which sends the code together with the
 * user's union id. Replies for either code go to refreshUI, which fills the adapter or shows the
 * empty state, and a failed request switches the empty view to retry. Tapping another user's row
 * opens that user's home page.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.HttpError;
import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.FansRankAdapter;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UnionIdVerification;
import com.lanravio.alliance.api.response.FansItem;
import com.lanravio.alliance.api.response.FansRankListResponse;
import com.lanravio.alliance.widget.EmptyView;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

/**
 * 粉丝榜子列表
 * 
 */
public class FansRankListFragment extends NetworkFragment implements
		AdapterView.OnItemClickListener {

	private FansRankAdapter adapter;

	private ListView fansListView;

	private EmptyView emptyView;
	
	/**
	 * Server method code, "fans407" or "fans408", set in onInflateView; doRequestForFansRank reads
	 * it, so inflation must come before any request.
	 */
	private String pageType;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_fans_rank_list;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		
		Bundle bundle = getArguments();
		
		if(bundle!=null){
			pageType = bundle.getString("baseParameter");
			// Only an exact match with TOTAL_RANK_LIST gives "fans407"; WEEK_RANK_LIST or any
			// other string falls through to "fans408".
			if(pageType.equals(FansRankTabFragment.TOTAL_RANK_LIST)){
				pageType = "fans407";
			}else{
				pageType = "fans408";
			}
		}
		adapter = new FansRankAdapter(getActivity());

		fansListView = (ListView) contentView
				.findViewById(R.id.fans_rank_listview);
		fansListView.setOnItemClickListener(this);
		fansListView.setAdapter(adapter);
		
		emptyView = (EmptyView) contentView
				.findViewById(R.id.fansrank_empty_view);
		
		// Registered as the list's empty view, so it shows in place of the list while the adapter
		// has no rows.
		fansListView.setEmptyView(emptyView);
		// Retry re-sends the same request with the pageType already resolved.
		emptyView.setOnRetryClickListner(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				doRequestForFansRank();
			}
			
		});
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		doRequestForFansRank();
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);

		// Both codes get the same handling; replies with any other method code only reach the base
		// class.
		if (request.getMethod().equals("fans407")) {
			refreshUI(result);
		}
		if (request.getMethod().equals("fans408")) {
			refreshUI(result);
		}
	}

	private void refreshUI(ApiResponse<?> result) {
		FansRankListResponse resp = (FansRankListResponse) result.getData();
		// A null or empty item list shows the empty state and leaves the adapter's previous items
		// untouched.
		if (resp.getItems() == null || resp.getItems().isEmpty()) {
			emptyView.displayEmpty();
		} else {
			adapter.setItemList(resp.getItems());
		}
	}
	
	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		emptyView.displayRetry();
	}

	/**
	 * 请求粉丝排行榜数据
	 */
	private void doRequestForFansRank() {

		// 获取粉丝当前排名的一周内的偶像总人气值
		if (pageType.equals("fans408")) {
			// Only the weekly code sets rank type 1; for "fans407" the adapter keeps its own
			// default.
			adapter.setRankType(1);
		}

		UnionIdVerification body = new UnionIdVerification();
		// UnionId
		body.setUnionId(getUser().getUnionId());

		// The header carries the method code and user id, and the body carries the union id.
		FansApiRequest apiRequest = new FansApiRequest(new RequestHeader(
				pageType, getUser().getId()), body);

		// 异步服务器请求
		asynRequest(false, apiRequest);
	}

	

	protected static FansRankListFragment newInstance() {
		FansRankListFragment frag = new FansRankListFragment();
		return frag;
	}


	@Override
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onPreInflate(inflater, container, savedInstanceState);
		setActionBarSurrported(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		FansItem item = (FansItem) adapter.getItem(position);
		String userId = item.getUser_id();
		// Tapping the current user's own row does nothing.
		if(userId.equals(getUser().getId())){
			return;
		}
		UsesHomerFragment  homeFragment = new UsesHomerFragment();
		setArguments(homeFragment, userId);
		changeTo(homeFragment);
		
	}
	
	
	private void changeTo(BaseFragment fragment) {
		// Uses the FragmentManager of the grandparent fragment (this list, then its parent, then
		// that parent's parent), so the home page is placed by that outer manager and not by the
		// pager's.
		changeContent(getParentFragment().getParentFragment().getFragmentManager(), fragment);
	}

}
