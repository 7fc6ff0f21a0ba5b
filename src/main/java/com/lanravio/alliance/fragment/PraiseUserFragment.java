/*
 * Lists, in a paging grid, the users who liked a post, taking the post id, like count and viewing
 * user id from the arguments. A LazyLoadListViewFiller sends paged fans096 requests for the grid,
 * and this class, as its CollectionFetcher, pulls the member list out of each response. The items
 * list handed to the adapter is also what item clicks index into. Tapping any member other than
 * the viewing user opens that member's home page.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.UnionMainNumberAdapter;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.UnionIdVerification4List;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.api.response.UnionMember;
import com.lanravio.alliance.api.response.UnionMemberList;
import com.lanravio.alliance.widget.PagingGridView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

public class PraiseUserFragment extends NetworkFragment implements
		AdapterView.OnItemClickListener, LazyLoadListViewFiller.OnFilledListenr, CollectionFetcher {

	private UnionMainNumberAdapter mAdapter;

	private PagingGridView praiseUserList;

	private String postId;
	private String praiseCounts;
	private String userId;
	private LazyLoadListViewFiller filler;

	private List<UnionMember> items = new ArrayList<UnionMember>();

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_lazy_paging_grid;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);

		Bundle bundle = getArguments();

		if (bundle != null) {
			postId = bundle.getString("baseParameter");
			praiseCounts = bundle.getString("praise_counts");
			userId = bundle.getString("userid");
		}

		praiseUserList = (PagingGridView) contentView
				.findViewById(R.id.paging_grid_list);

		mAdapter = new UnionMainNumberAdapter(getActivity());

		mAdapter.setItemList(items);
		praiseUserList.setAdapter(mAdapter);

		praiseUserList.setOnItemClickListener(this);

	}

	public void onPrepareData() {
		super.onPrepareData();
		// The title is the like count from the arguments followed by a fixed suffix.
		setTitle(praiseCounts + "人喜欢");
		UnionIdVerification4List body = new UnionIdVerification4List();
		body.setPost_id(postId);
		PageableRequest request = new PageableRequest(body);
		request.setFanscode("fans096");
		request.setUserId(getUser().getId());
		filler = new LazyLoadListViewFiller(getActivity(), request,praiseUserList);
		filler.setOnFilledListenr(this);
		filler.setCollectionFetcher(this);
		filler.setFillStrategy(1);
		// reset comes before startFillList so each data preparation starts the list afresh.
		filler.reset();
		filler.startFillList();

	}

	@Override
	public void onResume() {

		// Restarts filling on resume only when a filler exists and reports itself empty; existing
		// content is left as it is.
		if (filler != null && filler.isEmpty()) {
			filler.startFillList();
		}
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes items directly. Tapping the viewing user's own entry does nothing.
		String userId_click = items.get(position).getUserId();
		/** 如果不是自己的话，跳往浏览用户 */
		if (!userId.equals(userId_click)) {
			UsesHomerFragment fragment = new UsesHomerFragment();
			// The clicked member's id is passed on to the new fragment before switching to it.
			setArguments(fragment, userId_click);
			changeContent(fragment);
		}

	}

	@Override
	public void onFilled(int currentPage, boolean hasNextPage,
			org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {

	}

	@Override
	public Collection<?> fetch(ApiResponse<?> response) {

		@SuppressWarnings("unchecked")
		PageableResponse<UnionMemberList> body = (PageableResponse<UnionMemberList>) response;

		// Casts to the member-list response and returns its members for the filler to use.
		return body.getData().getMember();

	}
}
