/*
 * Shows the unions the current user has joined as a grid, with a label giving how many there are.
 * A single paged request with method "fans10002_1", an empty star name and a page size of 80 is
 * sent for the user; doStuffWithResult swaps the returned items into both the field and the
 * adapter and updates the count label. Tapping a cell opens UnionHomeFragment for that union,
 * flagged as one of the user's own. The list is fetched once when the view is inflated and again
 * on resume whenever the "should_update_unionmain" cache entry is true.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.UnionTribeAdapter;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.StartNameVerification;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.api.response.StarDetail;
import com.lanravio.alliance.api.response.StartList;
import com.lanravio.alliance.widget.CusGridView;

import java.util.ArrayList;
import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

public class MyUnionListFragment extends NetworkFragment {

	private CusGridView tribeGrid;
	private UnionTribeAdapter adapter;
	private List<StarDetail> items;
	private TextView joinUnionCounts;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_my_unionlist;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		tribeGrid = (CusGridView) contentView.findViewById(R.id.tribe_grid);
		joinUnionCounts = (TextView) contentView
				.findViewById(R.id.join_union_counts);
		// The empty list keeps the click handler's items.get from hitting null before the first
		// response arrives.
		items = new ArrayList<StarDetail>();
		adapter = new UnionTribeAdapter(getActivity(), true);
		tribeGrid.setAdapter(adapter);
		requestForUnionList();
		tribeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
			 int position, long arg3) {
				// Uses the items field, which doStuffWithResult replaces with each response, so
				// positions follow the latest data given to the adapter.
				StarDetail starDetail = items.get(position);
				String unionId = starDetail.getUnion_id();
				String unionName = starDetail.getUnion_name();
				UnionHomeFragment unionHomeFragment = new UnionHomeFragment();
				Bundle b = new Bundle();
				b.putString("unionTitle", unionName);
				b.putString("unionHomeId", unionId);
				b.putBoolean("isMyUnion", true);
				unionHomeFragment.setArguments(b);
				changeContent(unionHomeFragment);
			}
		});
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(getString(R.string.tab_my_unions));
	}


	@Override
	public void onResume() {
		super.onResume();
		Object cache = FansApplaction.getInstance().getCache("should_update_unionmain");
		// A missing cache entry counts as false; a non-null entry must be a Boolean or this cast
		// throws.
		boolean ToUpdate = cache != null ? (Boolean) cache : false;
		if( ToUpdate){
			requestForUnionList();
		}
	}

	private void requestForUnionList() {
		String userId = getUser().getId();
		// With an empty user id no request is sent, so the grid and the count label keep their
		// previous contents.
		if (!TextUtils.isEmpty(userId)) {
			StartNameVerification NameVerifycation = new StartNameVerification();
			NameVerifycation.setStart_name("");
			PageableRequest apiRequest = new PageableRequest(NameVerifycation);
			apiRequest.setFanscode("fans10002_1");
			apiRequest.setUserId(userId);
			// Only this one page of up to 80 unions is requested, so the count label shows at most
			// the number this page returns.
			apiRequest.setPageSize(80);
			asynRequest(apiRequest);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Matches the method code set in requestForUnionList, so responses to other requests from
		// the base class are left alone.
		if ("fans10002_1".equals(request.getMethod())) {
			PageableResponse<StartList> response = (PageableResponse<StartList>) result;
			items = response.getData().getItems();
			joinUnionCounts.setText("共加入" + items.size() + "个部落");
			adapter.setItemList(items);
		}
	}
}
