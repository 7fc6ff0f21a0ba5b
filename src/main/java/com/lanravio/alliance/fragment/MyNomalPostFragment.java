/*
 * Lists the ordinary posts published by the user named in "baseParameter", with delete and detail
 * actions open only to that user. onInflateView reads the id and sets isMine; here, unlike the
 * sibling lists, getArguments is not checked for null. onPrepareData builds the adapter over
 * items, starts a LazyLoadListViewFiller that pages "fans0201" results through fetch, and installs
 * a delete callback. That callback sends "fans037" with op "1" and stores the row in
 * delectPosition. doStuffWithResult then removes that row, and onItemClick opens
 * TopicDetailFragment for every channel except "2" and "3".
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.MyPublishTopicAdapter;
import com.lanravio.alliance.api.request.DelectTopRequest;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.PostUserIdVerification;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.api.response.UnionPostItem;
import com.lanravio.alliance.api.response.UnionPostList;
import com.lanravio.alliance.widget.LazyloadListView;

import java.util.ArrayList;
import java.util.Collection;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

public class MyNomalPostFragment extends NetworkFragment implements
		LazyLoadListViewFiller.OnFilledListenr, CollectionFetcher,
		AdapterView.OnItemClickListener {

	private LazyloadListView topicList;
	private LazyLoadListViewFiller filler;
	private MyPublishTopicAdapter adapter;
	private ArrayList<UnionPostItem> items = new ArrayList<UnionPostItem>();
	private String userId;
	private boolean isMine;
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
		contentView.setBackgroundResource(R.drawable.app_bg);
		// Arguments and "baseParameter" must both be present, or this line or the equals below
		// throws.
		userId = getArguments().getString("baseParameter");
		topicList = (LazyloadListView) contentView
				.findViewById(R.id.mytopic_list);
		// Cleared first because setDivider resets the height; the height set afterwards leaves a
		// blank gap between rows.
		topicList.setDivider(null);
		isMine = userId.equals(getUser().getId());

		topicList.setDividerHeight((int) getResources().getDimension(
				R.dimen.list_item_space_height));
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		adapter = new MyPublishTopicAdapter(getActivity());
		// Delete controls are shown only for the owner's list.
		adapter.setDeleteAvailable(isMine);
		adapter.setList(items);
		topicList.setAdapter(adapter);
		PostUserIdVerification idVerifycation = new PostUserIdVerification();
		idVerifycation.setPost_user_id(userId);
		PageableRequest request = new PageableRequest(idVerifycation);
		request.setFanscode("fans0201");
		request.setUserId(getUser().getId());
		filler = new LazyLoadListViewFiller(getActivity(), request, topicList);
		filler.setOnFilledListenr(this);
		filler.setCollectionFetcher(this);
		filler.startFillList();
		// The delete callback uses this class's own SelectDelectBack interface.
		adapter.setDelectCallBack(new SelectDelectBack() {

			@Override
			public void onitemclick(int position) {
				// Row whose delete is in flight; a later delete replaces it before the first
				// result arrives.
				delectPosition = position;
				UnionPostItem item = (UnionPostItem) items.get(position);
				DelectTopRequest request = new DelectTopRequest();
				request.setPost_id(item.getPostId());
				// Ordinary posts are deleted with op "1".
				request.setOp("1");
				FansApiRequest apiRequest = new FansApiRequest(new RequestHeader(
						"fans037", getUser().getId()), request);
				asynRequest(apiRequest);
			}
		});
		topicList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isMine) {
			UnionPostItem item = items.get(position);
			// The stored item is changed in place to carry the signed-in user's avatar and
			// nickname; only the owner reaches this point, so these are the poster's details.
			item.setPost_user_img(getUser().getAvatar());
			item.setPostNickname(getUser().getNickname());
			// Channels "2" and "3" open nothing, while "1" opens the topic detail; a null channel
			// id would throw here.
			if (!item.getChannel_id().equals("2")
					&& !item.getChannel_id().equals("3")) {
				TopicDetailFragment musicDetailFragment = new TopicDetailFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("extra_post_item",
						item);
				bundle.putString("unionid", getUser()
						.getUnionId());
				bundle.putString("channel_id",
						item.getChannel_id());
				musicDetailFragment.setArguments(bundle);
				changeContent(musicDetailFragment);
			}
		}
	}

	public static MyNomalPostFragment newInstance() {
		MyNomalPostFragment topicDetailFragment = new MyNomalPostFragment();
		return topicDetailFragment;
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Any fans037 result removes the row at delectPosition and refreshes the list.
		if (request.getMethod().equals("fans037")) {
			items.remove(delectPosition);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public Collection<?> fetch(ApiResponse<?> response) {
		// Unchecked cast; each page's data must be a UnionPostList.
		PageableResponse<UnionPostList> resp = (PageableResponse<UnionPostList>) response;
		UnionPostList list = resp.getData();
		return list.getItems();
	}

	@Override
	public void onFilled(int currentPage, boolean hasNextPage,
			org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {

	}

	/**
	 * Single-method callback given to the adapter for delete taps, carrying the row position.
	 */
	public interface SelectDelectBack {
		public void onitemclick(int position);
	}

}
