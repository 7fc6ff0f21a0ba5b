/*
 * Lists the members of the current user's union in a lazily loaded list, requesting pages with
 * code "fans044" for the user's union id. A LazyLoadListViewFiller sends the paged request and
 * uses the fetcher to pull each page's member collection. Tapping a row returns that member to the
 * caller as the "user" extra and closes the activity.
 */
package com.lanravio.alliance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.UnionNumberAdapter;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.UnionIdVerification4List;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.api.response.UnionMember;
import com.lanravio.alliance.api.response.UnionMemberList;
import com.lanravio.alliance.widget.LazyloadListView;

import java.util.ArrayList;
import java.util.Collection;

import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

@NavigationConfig(resId = R.string.union_numbers)
public class UnionMemberActivity extends NetworkActivity implements
		LazyLoadListViewFiller.OnFilledListenr, AdapterView.OnItemClickListener {

	private LazyloadListView memberLv;
	private UnionNumberAdapter adapter;
	private ArrayList<UnionMember> items;
	private LazyLoadListViewFiller filler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_union_at_list);
		memberLv = (LazyloadListView) findViewById(R.id.union_member_list);

		items = new ArrayList<UnionMember>();
		

		// The union id and user id both come from the logged-in user held by the base activity.
		String unionId = getUser_2().getUnionId();

		adapter = new UnionNumberAdapter(this);
		adapter.setItemList(items);
		memberLv.setAdapter(adapter);
		UnionIdVerification4List idVerifycation = new UnionIdVerification4List();
		idVerifycation.setUnionId(unionId);
		PageableRequest request = new PageableRequest(idVerifycation);
		request.setFanscode("fans044");
		request.setUserId(getUser_2().getId());
		// The filler owns paging: it sends the request, feeds the list view and reports each page
		// to onFilled.
		filler = new LazyLoadListViewFiller(this, request, memberLv);
		filler.setCollectionFetcher(new CollectionFetcher() {

			@Override
			public Collection<?> fetch(ApiResponse<?> response) {
				// Each page response is cast to a pageable member list, and only its member
				// collection is handed back to the filler.
				PageableResponse<UnionMemberList> body = (PageableResponse<UnionMemberList>) response;
				return body.getData().getMember();
			}
		});
		filler.setOnFilledListenr(this);
		// Loading runs without a blocking dialog.
		filler.setDisplayLoadingDialog(false);
		filler.startFillList();
		memberLv.setOnItemClickListener(this);
	}

	@Override
	public void onFilled(int currentPage, boolean hasNextPage,
			org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The tapped position indexes the adapter's list directly.
		UnionMember user = (UnionMember) adapter.getList().get(position);
		Intent data = new Intent();
		data.putExtra("user", user);
		setResult(RESULT_OK, data);
		finish();
	}

}
