/*
 * Shows the vote list of one channel's union and lets members open, start and refresh votes. The
 * arguments give the title and the union id. onPrepareData builds a paged "fans093" request and
 * hands it to a LazyLoadListViewFiller that fills the adapter's list five items at a time. Tapping
 * a vote count opens VoteUserListFragment with that vote's id, and tapping an avatar opens the
 * user's home page. The list reloads after VoteActivity returns OK through request code 1001, and
 * on resume when VoteUserListFragment has cached a "delete_success" flag after deleting a vote.
 */
package com.lanravio.alliance.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.FansConstasts;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.VoteActivity;
import com.lanravio.alliance.adapter.VoteListAdapter;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UnionIdVerification4List;
import com.lanravio.alliance.api.response.VoteId;
import com.lanravio.alliance.api.response.VoteItem;
import com.lanravio.alliance.api.response.VoteList;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.widget.LazyloadListView;
import com.lanravio.alliance.widget.MedalShowDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

/**
 * 频道 投票列表页fragment
 */
public class VoteListFragment extends NetworkFragment implements
		View.OnClickListener {

	/**
	 * Empty list made in onPrepareData and given to the adapter before the first page loads.
	 */
	private List<VoteItem> voteItems;
	private String unionId;
	private LazyloadListView listView;
	private VoteListAdapter voteListAdapter;
	/**
	 * Created in onPrepareData; onActivityResult and onResume restart it, so they rely on
	 * onPrepareData having run first.
	 */
	private LazyLoadListViewFiller filler;

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		listView = (LazyloadListView) contentView.findViewById(R.id.vote_list);
		// Reads the "channel_name" argument, so the fragment must be created with arguments.
		String title = getArguments().getString("channel_name");
		setLeftActionItem(R.drawable.appback);
		getSupportedActionBar().getRightView().setVisibility(View.INVISIBLE);
		setTitle(title);

		contentView.findViewById(R.id.startsvote).setOnClickListener(this);
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		// This union id is used both in the list request and in the publish check in onClick.
		unionId = getArguments().getString("unionid");
		voteListAdapter = new VoteListAdapter(getActivity(), unionId, getUser());
		voteListAdapter.setOnAvatarClickListener(new VoteListAdapter.OnAvatarClickListener() {
			
			@Override
			public void onAvatarClick(String userid) {
				UsesHomerFragment homeFragment = new UsesHomerFragment();
				setArguments(homeFragment, userid);
				changeContent(homeFragment);
			}
		});
		voteListAdapter
				.setOnVoteItemClickListener(new VoteListAdapter.OnVoteCountItemListener() {
					@Override
					public void onVoteCountItemClick(int position) {
						// The tapped item's vote id and this list's union id go under the
						// "vote_id" and "unionid" keys that VoteUserListFragment reads back.
						VoteItem voteItemDetail = (VoteItem) voteListAdapter
								.getItem(position);
						Bundle bundle = new Bundle();
						bundle.putString("vote_id", voteItemDetail.getVote_id());
						bundle.putString("unionid", unionId);
						VoteUserListFragment voteUserListFragment = new VoteUserListFragment();
						voteUserListFragment.setArguments(bundle);
						changeContent(voteUserListFragment);
					}
				});
		voteItems = new ArrayList<VoteItem>();
		voteListAdapter.setList(voteItems);
		listView.setAdapter(voteListAdapter);
		listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		listView.setDividerHeight(FansApplaction.getInstance().getSession()
				.dip2px(10.0F));

		// "fans093" names the list request and is sent with the current user's id.
		RequestHeader header = new RequestHeader("fans093",
				getUser().getId());
		UnionIdVerification4List unionIdVerification = new UnionIdVerification4List();
		unionIdVerification.setChannel_id("12");
		unionIdVerification.setUnionId(unionId);
		PageableRequest request = new PageableRequest(header,
				unionIdVerification);
		// 设置页展示数据量
		request.setPageSize(5);

		filler = new LazyLoadListViewFiller(getActivity(), request, listView);
		filler.setFillStrategy(1);
		// Casts each page's response data to VoteList and returns its items, so every page's
		// payload must be a VoteList.
		filler.setCollectionFetcher(new CollectionFetcher() {

			@Override
			public Collection<?> fetch(ApiResponse<?> response) {
				VoteList voteList = (VoteList) response.getData();
				return voteList.getItems();
			}
		});

		filler.startFillList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 is the request code that both onClick and onActionBarItemClick use to start
		// VoteActivity, and only an OK result leads to a reload.
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			VoteId mohInfo = (VoteId) FansApplaction.getInstance().popCache(
					FansConstasts.IS_NEWMEDALSHOW);
			// The medal dialog is shown only when the cached entry has a non-null, non-empty URL.
			if (mohInfo != null && mohInfo.getMohurl() != null
					&& !mohInfo.getMohurl().equals("")) {
				new MedalShowDialog(getActivity(), mohInfo.getMohurl(),
						mohInfo.getMohtips(), "", -1);
			}
			// Cancels any load in progress and resets the request proxy, so the refill starts
			// again from the first page rather than going on from the last loaded one.
			filler.cancle();
			filler.getRequestProxy().reset();
			filler.setFillStrategy(1);
			filler.startFillList();
		}
	}

	@Override
	public void onActionBarItemClick(View item, int position) {
		super.onActionBarItemClick(item, position);
		if (position == 0) {
			Intent intent = new Intent(getActivity(), VoteActivity.class);
			startActivityForResult(intent, 1001);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		Object obj = FansApplaction.getInstance()
				.popCache("delete_success");
		// Boolean.TRUE.equals counts a missing (null) entry as false, so the list reloads only
		// after VoteUserListFragment has cached true here.
		boolean deleteSuccess = Boolean.TRUE.equals(obj);
		if (deleteSuccess) {
			filler.reset();
			filler.startFillList();
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_vote_list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startsvote:
			// Only a user whose own union id equals this list's union id can start a vote; a null
			// union id leads to the toast.
			if (getUser().getUnionId() != null
					&& getUser().getUnionId().equals(unionId)) {
				Intent intent = new Intent(getActivity(), VoteActivity.class);
				startActivityForResult(intent, 1001);
			} else
				ToastMaster.popToast(getActivity(),
						getString(R.string.only_own_publish));
			break;
		default:
			break;
		}
	}
}
