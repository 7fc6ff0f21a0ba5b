/*
 * Lists the music posts published by the user named in "baseParameter". Anyone can open the reply
 * screen for a post, while only the owner sees delete controls and can open details. onInflateView
 * reads the id and sets isMine. onPrepareData builds the adapter over the items list, wires the
 * comment and delete callbacks, and starts a LazyLoadListViewFiller that pages "fans0203" results
 * through fetch. A delete sends "fans037" with op "3" and stores the row in delectPosition;
 * doStuffWithResult removes that row when a fans037 result comes back. onPrepareData relies on
 * topicList and userId, which onInflateView sets only when arguments exist.
 */
package com.lanravio.alliance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.TopicsReplyActivity;
import com.lanravio.alliance.adapter.MyMusicListAdapter;
import com.lanravio.alliance.api.request.DelectTopRequest;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.PostUserIdVerification;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.MusicItem;
import com.lanravio.alliance.api.response.MusicList;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.widget.LazyloadListView;

import java.util.ArrayList;
import java.util.Collection;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

public class MyMusicPostFragment extends NetworkFragment implements
		LazyLoadListViewFiller.OnFilledListenr, CollectionFetcher,
		AdapterView.OnItemClickListener {

	private LazyloadListView topicList;
	private LazyLoadListViewFiller filler;
	private MyMusicListAdapter adapter;
	/**
	 * The adapter's backing list; delete results remove rows from it by index.
	 */
	private ArrayList<MusicItem> items = new ArrayList<MusicItem>();
	private String userId;
	private int replyPostion;
	private boolean isMine;
	/**
	 * Request code for the reply screen launched from onItemComment.
	 */
	private final static int TOP_MAIN_COMMENT_REQUEST = 10001;
	/**
	 * Row whose delete request is in flight; only one is held, so a second delete before the first
	 * result replaces it.
	 */
	private int delectPosition;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_topic_publish;
	}

	@Override
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onPreInflate(inflater, container, savedInstanceState);
		setActionBarSurrported(false);
	};

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		Bundle bundle = getArguments();
		if (bundle != null) {
			userId = bundle.getString("baseParameter");
			topicList = (LazyloadListView) contentView
					.findViewById(R.id.mytopic_list);
			// The divider is cleared before its height is set, because setDivider resets the
			// divider height; the result is a blank gap of list_item_space_height between rows.
			topicList.setDivider(null);
			isMine = userId.equals(getUser().getId());

			topicList.setDividerHeight((int) getResources().getDimension(
					R.dimen.list_item_space_height));
		}
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		adapter = new MyMusicListAdapter(getActivity());
		// Delete controls follow ownership.
		adapter.setDeleteAvailable(isMine);
		adapter.setList(items);
		adapter.setMusicCallBack(new MyMusicListAdapter.MusicListCallBack() {

			@Override
			public void onItemComment(int position) {
				replyPostion = position;
				MusicItem item = items.get(position);
				Intent intent = new Intent(getActivity(),
						TopicsReplyActivity.class);
				intent.putExtra("postid", item.getPost_id());
				intent.putExtra("istoplist", true);
				intent.putExtra("typetips", 1);
				// Opens the reply screen for the post id with "istoplist" true and "typetips" 1,
				// expecting a result under TOP_MAIN_COMMENT_REQUEST.
				startActivityForResult(intent, TOP_MAIN_COMMENT_REQUEST);
			}

			@Override
			public void delect(int position) {
				delectPosition = position;
				MusicItem item = (MusicItem) items.get(position);
				DelectTopRequest request = new DelectTopRequest();
				request.setPost_id(item.getPost_id());
				// Music posts are deleted with op "3"; the ordinary post list sends "1" to the
				// same fans037 method.
				request.setOp("3");
				FansApiRequest apiRequest = new FansApiRequest(new RequestHeader(
						"fans037", getUser().getId()), request);
				asynRequest(apiRequest);
			}

		});
		topicList.setAdapter(adapter);
		PostUserIdVerification idVerifycation = new PostUserIdVerification();
		idVerifycation.setPost_user_id(userId);
		PageableRequest request = new PageableRequest(idVerifycation);
		request.setFanscode("fans0203");
		request.setUserId(getUser().getId());
		// The filler pages "fans0203" results into topicList, and fetch pulls each page's rows.
		filler = new LazyLoadListViewFiller(getActivity(), request, topicList);
		filler.setOnFilledListenr(this);
		filler.setCollectionFetcher(this);
		filler.startFillList();
		topicList.setOnItemClickListener(this);
	}

	public static MyMusicPostFragment newInstance() {
		MyMusicPostFragment topicDetailFragment = new MyMusicPostFragment();
		return topicDetailFragment;
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Any fans037 result that reaches this method removes the row at delectPosition and
		// refreshes the list.
		if (request.getMethod().equals("fans037")) {
			items.remove(delectPosition);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public Collection<?> fetch(ApiResponse<?> response) {
		// Unchecked cast; each page's data must be a MusicList.
		PageableResponse<MusicList> pageableResponse = (PageableResponse<MusicList>) response;
		return pageableResponse.getData().getItems();
	}

	@Override
	public void onFilled(int currentPage, boolean hasNextPage,
			org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps by anyone other than the owner do nothing.
		if (isMine) {
			MusicItem item = items.get(position);
			MusicDetailFragment musicDetailFragment = new MusicDetailFragment();
			// The detail screen is always opened with "onesong" false, together with this item's
			// song id and the user's union id.
			boolean isOnesong = false;
			long oneSongId = item.getSongid();
			Bundle bundle = new Bundle();
			bundle.putSerializable("extra_post_item", item);
			bundle.putBoolean("onesong", isOnesong);
			bundle.putLong("songidkey", oneSongId);
			bundle.putString("unionid", getUser()
					.getUnionId());
			musicDetailFragment.setArguments(bundle);
			changeContent(musicDetailFragment);
		}

	}

	/**
	 * Single-method callback that carries a row position.
	 */
	public interface SelectDelectBack {
		public void onitemclick(int position);
	}

}
