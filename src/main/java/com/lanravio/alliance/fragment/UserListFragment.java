/*
 * Lists, page by page, the users who picked one choice in a vote. onInflateView reads the vote id,
 * choice and text from the arguments; onPrepareData titles the screen with the text and gives a
 * "fans095" paged request of 6 items per page to a LazyLoadListViewFiller. The filler calls back
 * into this fragment's fetch to take the items out of each response. Tapping a user other than the
 * current one opens that user's home page.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.UserAdapter;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.VoteUserListRequest;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.api.response.UserItem;
import com.lanravio.alliance.api.response.VoteUser;
import com.lanravio.alliance.widget.LazyloadListView;

import java.util.ArrayList;
import java.util.Collection;

import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

public class UserListFragment extends NetworkFragment implements LazyLoadListViewFiller.OnFilledListenr,CollectionFetcher, AdapterView.OnItemClickListener {
	
	private LazyloadListView userList;
	private LazyLoadListViewFiller filler;
	private UserAdapter adapter;
	
	private String voteChoice;
	private String voteId;
	private String voteContent;
	
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_lazyload_list;
	}
	
	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		userList = (LazyloadListView) contentView.findViewById(R.id.topic_list);
		adapter = new UserAdapter(getActivity());
		// The adapter gets an empty list before the first page so the list view can be set up at
		// once.
		ArrayList<VoteUser> data = new ArrayList<VoteUser>();
		
		adapter.setList(data);
		userList.setAdapter(adapter);
		userList.setOnItemClickListener(this);
		Bundle bundle = getArguments();
		// Without arguments all three fields stay null, and the request is sent with null vote id
		// and choice.
		if(bundle != null){
			voteId = bundle.getString("VOTE_ID");
			voteChoice = bundle.getString("VOTE_CHOICE");
			voteContent = bundle.getString("VOTE_CONTENT");
		}
	}
	
	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(voteContent);
		setLeftActionItem(R.drawable.appback);
		VoteUserListRequest voteUserListRequest = new VoteUserListRequest();
		voteUserListRequest.setVote_id(voteId);
		voteUserListRequest.setVote_choice(voteChoice);
		PageableRequest apiRequest = new PageableRequest(new RequestHeader("fans095",getUser().getId()),voteUserListRequest);
		// Each page asks for 6 users.
		apiRequest.setPageSize(6);
		filler = new LazyLoadListViewFiller(getActivity(), apiRequest, userList);
		filler.setOnFilledListenr(this);
		filler.setCollectionFetcher(this);
		filler.setFillStrategy(1);
		filler.startFillList();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String userId = adapter.getItemList().get(position).getVote_user_id();
		// Tapping the current user's own entry does nothing.
		if(!userId.equals(getUser().getId())){
			UsesHomerFragment homeFragment = new UsesHomerFragment();
			setArguments(homeFragment, userId);
			changeContent(homeFragment);
		}
	}
	
	/**
	 * No extra work is needed after a page is filled.
	 */
	@Override
	public void onFilled(int currentPage, boolean hasNextPage,
			org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {
		
	}
	
	@Override
	public Collection<?> fetch(ApiResponse<?> response) {
		// The response is read as a paged list of UserItem; its items are the collection the
		// filler appends for each page.
		PageableResponse<UserItem> body = (PageableResponse<UserItem>) response;
		
		return body.getData().getItems();
	}


}
