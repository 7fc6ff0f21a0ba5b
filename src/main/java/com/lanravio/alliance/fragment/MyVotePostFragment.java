/*
 * Shows one user's vote posts as a lazily loaded list of five items per page, with delete controls
 * only when that user is the one signed in. The user id comes from the "baseParameter" argument
 * and goes into a "fans0204" paged request that a LazyLoadListViewFiller runs, pulling each page's
 * items out of the VoteList response. An action bar item with id 0 opens VoteActivity with request
 * code 1001; a RESULT_OK coming back under that code cancels the filler, resets its paging and
 * fills the list again from the start.
 */
package com.lanravio.alliance.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.VoteActivity;
import com.lanravio.alliance.adapter.MyVoteListAdapter;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.PostUserIdVerification;
import com.lanravio.alliance.api.response.VoteItem;
import com.lanravio.alliance.api.response.VoteList;
import com.lanravio.alliance.widget.LazyloadListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

public class MyVotePostFragment extends NetworkFragment{
	private MyVoteListAdapter voteListAdapter;
	private LazyloadListView listView;
	private LazyLoadListViewFiller filler;
	private List<VoteItem> voteItems;
	private String userId;
	private boolean isMine;
	
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_topic_publish;
	}
	
	@Override
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onPreInflate(inflater, container, savedInstanceState);
		setActionBarSurrported(false);
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		listView = (LazyloadListView) contentView.findViewById(R.id.mytopic_list);
		// Requires a non-null "baseParameter" argument; a missing one makes the equals call below
		// throw.
		userId = getArguments().getString("baseParameter");
		isMine = userId.equals(getUser().getId());
	}
	
	@Override
	public void onPrepareData() {
		super.onPrepareData();
		voteListAdapter = new MyVoteListAdapter(getActivity());
		voteListAdapter.setDeleteAvailable(isMine);
		voteItems = new ArrayList<VoteItem>();
		voteListAdapter.setList(voteItems);
		listView.setAdapter(voteListAdapter);
		// A fully transparent color, so the 10 dp divider height acts as a gap between items
		// rather than a visible line.
		listView.setDivider(new ColorDrawable(0x00000000));
		listView.setDividerHeight(FansApplaction.getInstance().getSession().dip2px(10));
		PostUserIdVerification idVerifycation = new PostUserIdVerification();
		idVerifycation.setVote_user_id(userId);
		PageableRequest pageableRequest = new PageableRequest(idVerifycation);
		pageableRequest.setFanscode("fans0204");
		pageableRequest.setUserId(userId);
		pageableRequest.setPageSize(5);

		filler = new LazyLoadListViewFiller(getActivity(),
				pageableRequest, listView);
		filler.setFillStrategy(1);
		filler.setCollectionFetcher(new CollectionFetcher() {

			@Override
			public Collection<?> fetch(ApiResponse<?> response) {
				// Each page's response is expected to carry a VoteList; its items are what the
				// filler appends to the list.
				VoteList voteList = (VoteList) response.getData();
				return voteList.getItems();
			}
		});
		filler.startFillList();

	}
	
	public static MyVotePostFragment newInstance() {
		MyVotePostFragment myVotePostFragment = new MyVotePostFragment();
		return myVotePostFragment;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1001 && resultCode == Activity.RESULT_OK){
			// Cancel first so an in-flight page cannot be appended after the reset, then reset
			// paging so the reload starts at the first page.
			filler.cancle();
			filler.getRequestProxy().reset();
			filler.setFillStrategy(1);
			filler.startFillList();
		}
	}
	
	@Override
	public void onActionBarItemClick(View item, int actionId) {
		super.onActionBarItemClick(item, actionId);
		if(actionId == 0){
			Intent intent = new Intent(getActivity(),VoteActivity.class);
			startActivityForResult(intent, 1001);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
}
