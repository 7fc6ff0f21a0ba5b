/*
 * Shows one paged grid of a channel's posts and handles praise, reply and avatar taps on its
 * items. onInflateView reads baseParameter, unionid and channel_id from the arguments, which must
 * be present, and turns the page type into order 2 for hot or 1 otherwise. onPrepareData wires the
 * listeners and calls initForFillList, which builds a "fans030_1" PageableRequest and lets a
 * LazyLoadListViewFiller page it into the adapter, using fetch() to pull items and onFilled() to
 * report pages. A ViewAnimator switches between its CONTENT, LOADING and RETRY children. onResume
 * refills the list when cache flags report a success or a delete, and onActivityResult raises a
 * post's reply count after a reply and sends an XMPP PostReply to the post's author.
 */
package com.lanravio.alliance.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.android.volley.HttpError;
import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.TopicsReplyActivity;
import com.lanravio.alliance.adapter.TopicsPostAdapter;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.PraiseTopPost;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UnionIdVerification4List;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.api.response.UnionPostItem;
import com.lanravio.alliance.api.response.UnionPostList;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.PagingGridView;
import com.lanravio.alliance.xmpp.packet.PostReply;

import java.util.ArrayList;
import java.util.Collection;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

public class TopicsPostListFragment extends NetworkFragment implements
		LazyLoadListViewFiller.OnFilledListenr, CollectionFetcher {

	/**
	 * CONTENT, LOADING and RETRY are child indices passed to viewAnimator.setDisplayedChild.
	 */
	public static final int CONTENT = 0;

	public static final int LOADING = 1;

	public static final int RETRY = 2;

	private ViewAnimator viewAnimator;

	private TextView textView;

	private FrameLayout loadFrameLay;

	private AnimationDrawable animDance;

	/**
	 * Request code for TopicsReplyActivity; onActivityResult acts only on this code.
	 */
	private final static int TOP_SEND_COMMENT_REQUEST = 10001;

	/**
	 * Sent as the list order: 2 when the page type equals TopicsFragment.TOPIC_HOT, otherwise 1.
	 */
	private int typeOrder;

	private PagingGridView topicList;

	private LazyLoadListViewFiller filler;

	private TopicsPostAdapter adapter;

	/**
	 * Set when a comment tap is handled and read in onActivityResult to find the post whose reply
	 * count should rise.
	 */
	private int replyPostion; // 回复的帖子索引

	private String unionId;

	private String channelid; // 子频道id

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_lazyload_grid;
	}

	@Override
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onPreInflate(inflater, container, savedInstanceState);
		this.setActionBarSurrported(false);
	}

	public static TopicsPostListFragment newInstance() {
		TopicsPostListFragment centerfragment = new TopicsPostListFragment();
		return centerfragment;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);

		viewAnimator = (ViewAnimator) contentView
				.findViewById(R.id.view_animator);
		textView = (TextView) contentView.findViewById(R.id.retry);
		loadFrameLay = (FrameLayout) contentView.findViewById(R.id.progressbar);
		ImageView loadingView = (ImageView) loadFrameLay
				.findViewById(R.id.loading_animi);
		// The cast needs the loading image's drawable to be an AnimationDrawable; it starts here
		// and is stopped when a "fans030_1" request succeeds or fails.
		animDance = (AnimationDrawable) loadingView.getDrawable();
		animDance.start();

		// getArguments() is dereferenced without a check, so the fragment must be created with
		// arguments, as the hosting tab fragments do.
		String pageType = this.getArguments().getString("baseParameter");
		unionId = this.getArguments().getString("unionid");
		channelid = this.getArguments().getString("channel_id");
		if (pageType != null && pageType.equals(TopicsFragment.TOPIC_HOT)) {
			typeOrder = 2;
		} else {
			typeOrder = 1;
		}

		topicList = (PagingGridView) contentView.findViewById(R.id.topic_grid);
		// Marks the grid as having more items from the start so paging can begin before the first
		// page arrives.
		topicList.setHasMoreItems(true);

	}

	protected void initForFillList() {
		// Shows LOADING until onFilled reports page 1 and switches to CONTENT.
		viewAnimator.setDisplayedChild(LOADING);
		adapter = new TopicsPostAdapter(getActivity());
		topicList.setAdapter(adapter);
		ArrayList<UnionPostItem> data = new ArrayList<UnionPostItem>();
		adapter.setList(data);
		UnionIdVerification4List idVerifycation = new UnionIdVerification4List();
		idVerifycation.setUnionId(unionId);
		idVerifycation.setChannel_id(channelid);
		idVerifycation.setOrder(typeOrder);
		PageableRequest request = new PageableRequest(
				new RequestHeader("fans030_1", getUser().getId()),
				idVerifycation);
		// The filler sends the request through the grid, gets items from fetch() on this fragment
		// and reports each loaded page to onFilled().
		filler = new LazyLoadListViewFiller(getActivity(), request, topicList);
		filler.setCollectionFetcher(this);
		filler.setFillStrategy(1);
		filler.setOnFilledListenr(this);
		filler.startFillList();
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A retry tap resets the filler and loads again from the first page.
				filler.reset();
				filler.startFillList();
			}
		});

		topicList.setAdapter(adapter);
		topicList.setIsLoading(true);
		topicList.setLoadingFaildListener(new PagingGridView.LoadingFaildListener() {

			@Override
			public void onLoadingFailed(int faildPage) {
				// Only a failure on page 1 shows the RETRY view; failures on later pages leave the
				// loaded content on screen.
				if (faildPage == 1) {
					viewAnimator.setDisplayedChild(RETRY);
				}
			}
		});
		// The callbacks are set after initForFillList because that call creates the adapter they
		// attach to.
		initForFillList();
		adapter.setTopCallBack(new TopicsPostAdapter.TopListCallBack() {

			@Override
			public void onItemPraise(int position) {
				topPraiseOrCancel(position);
			}

			@Override
			public void onItemComment(int position) {
				// The position is saved before the membership check, so a refused tap still
				// overwrites replyPostion.
				replyPostion = position;
				// Replying is allowed only when the user's union id is non-null and equals this
				// page's unionId; otherwise a toast is shown.
				if (getUser().getUnionId() != null
						&& getUser().getUnionId().equals(unionId)) {
					UnionPostItem item = (UnionPostItem) adapter.getList().get(position);
					Intent intent = new Intent(getActivity(),
							TopicsReplyActivity.class);
					intent.putExtra("postid", item.getPostId());
					intent.putExtra("istoplist", true);
					startActivityForResult(intent, TOP_SEND_COMMENT_REQUEST);
				} else {
					ToastMaster.popToast(getActivity(),
							getString(R.string.only_own_retop));
					return;
				}
			}

			@Override
			public void onItemClick(int position) {

			}

			@Override
			public void onItemAvatar(int position) {
				UnionPostItem item = (UnionPostItem) adapter.getList().get(position);
				String userId = item.getPostUserId();
				// Tapping your own avatar opens HomeFragment; any other user's avatar opens
				// UsesHomerFragment with that user's id.
				if (userId.equals(getUser().getId())) {
					HomeFragment infofragment = new HomeFragment();
					setArguments(infofragment, true);
					changeContent(infofragment);
				} else {
					UsesHomerFragment homeFragment = new UsesHomerFragment();
					setArguments(homeFragment, userId);
					changeContent(homeFragment);
				}
			}
		});

	}

	@Override
	public View getView() {
		return super.getView();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (filler != null ) {
			// An empty filler simply loads again; otherwise the list is reloaded only if the cache
			// flags ask for it.
			if (filler.isEmpty()) {
				filler.startFillList();
			}else{
				String result = (String) FansApplaction.getInstance().popCache("isSuccess");
				Object deleteObj = FansApplaction.getInstance().popCache("delete_success");
				boolean z = false;
				if(deleteObj!=null){
					z = Boolean.TRUE.equals(deleteObj);
				}
				// Evaluated as (result != null && result equals "1") or z, so a "1" under
				// "isSuccess" or Boolean.TRUE under "delete_success" each reset and refill the
				// list.
				if (result != null && result.equals("1") || z) {
					filler.reset();
					filler.startFillList();
				}
			}
		}

	}

	@Override
	public void onFilled(int currentPage, boolean hasNextPage,
			org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {
		// Only the first page switches from LOADING to CONTENT; later pages append with no view
		// change.
		if (currentPage == 1) {
			viewAnimator.setDisplayedChild(CONTENT);
		}
	}

	@Override
	public Collection<?> fetch(ApiResponse<?> response) {
		// The filler treats the collection returned here as one page's items, so a response
		// without a data object would throw at list.getItems().
		PageableResponse<UnionPostList> resp = (PageableResponse<UnionPostList>) response;
		UnionPostList list = (UnionPostList) resp.getData();
		return list.getItems();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; a cancelled reply leaves the count unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case TOP_SEND_COMMENT_REQUEST:
				UnionPostItem item = (UnionPostItem) adapter.getList().get(replyPostion);
				// The count is kept as a string, so "4" becomes "5"; a non-numeric value would
				// throw NumberFormatException.
				item.setPostReply(String
						.valueOf(Integer.parseInt(item.getPostReply()) + 1));
				adapter.getList().set(replyPostion, item);
				adapter.notifyDataSetChanged();
				// The author is notified only when someone else wrote the post, so replying to
				// your own post sends no IQ.
				if (!item.getPostUserId().equals(getUser().getId())) {
					String postid = item.getPostId();
					// The new reply's id comes back in the result Intent's "postid" extra and is
					// sent as the reply id.
					String postsid = data.getStringExtra("postid");

					PostReply reply = new PostReply();
					reply.setPostid(postid);
					reply.setReplyid(postsid);
					reply.setTo(Utils.complateUserJid(item.getPostUserId(),
							true));
					reply.setChannelid("1");
					// The PostReply is sent as an IQ through the application's XMPP client to the
					// author's JID, built from the post's user id.
					FansApplaction.getInstance().getXmppClient()
							.sendIq(reply);
				}
				break;
			}
		}
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if (request.getMethod().equals("fans030_1")) {
			// The loading animation stops once the list request returns.
			animDance.stop();
		} else if (request.getMethod().equals("fans404")) {

		}
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError e) {
		super.onRequestFailed(request, e);
		if (request.getMethod().equals("fans030_1")) {
			animDance.stop();
			// Any failure of the list request shows RETRY, not only one on the first page.
			viewAnimator.setDisplayedChild(RETRY);
		} else if (request.getMethod().equals("fans036")) {
		}
	}

	// 顶踩帖子操作
	private void topPraiseOrCancel(int position) {
		int choose = 0;
		UnionPostItem item = (UnionPostItem) adapter.getList().get(position);
		String chooseName = item.getChooseName();
		// Each of twelve fixed choice names maps to a value from 1 to 12 in order; an unmatched
		// name returns without sending anything.
		if (chooseName.equals("萌妹纸")) {
			choose = 1;
		} else if (chooseName.equals("小逗比")) {
			choose = 2;
		} else if (chooseName.equals("狂拽酷")) {
			choose = 3;
		} else if (chooseName.equals("白富美")) {
			choose = 4;
		} else if (chooseName.equals("酷富帅")) {
			choose = 5;
		} else if (chooseName.equals("天然呆")) {
			choose = 6;
		} else if (chooseName.equals("绝配")) {
			choose = 7;
		} else if (chooseName.equals("羡妒恨")) {
			choose = 8;
		} else if (chooseName.equals("我伙呆")) {
			choose = 9;
		} else if (chooseName.equals("么么哒")) {
			choose = 10;
		} else if (chooseName.equals("重口味")) {
			choose = 11;
		} else if (chooseName.equals("在一起")) {
			choose = 12;
		} else {
			return;
		}
		PraiseTopPost postCount = new PraiseTopPost();
		postCount.setPost_id(item.getPostId());
		postCount.setChoose(choose);
		// The result of this "fans404" request reaches doStuffWithResult, where its branch does
		// nothing.
		FansApiRequest request = new FansApiRequest(new RequestHeader(
				"fans404", getUser().getId()), postCount);
		asynRequest(request);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
