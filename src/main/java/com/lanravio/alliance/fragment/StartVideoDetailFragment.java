/*
 * Shows one video's detail page: a header with the title, time, poster and cover, a paged list of
 * replies loaded with method "fans706", and a bottom bar with a reply count and a praise toggle.
 * The video item comes from the arguments and is shared state. setBottomToolShow draws the bar
 * from it, topPraiseOrCancel sends "fans036", and doStuffWithResult flips the praise flag and
 * count before redrawing. Replies written in TopicsReplyActivity come back through
 * onActivityResult. There they are appended to the list, the reply count goes up and an XMPP IQ is
 * sent.
 */
package com.lanravio.alliance.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.FansVideoPlayActivity;
import com.lanravio.alliance.activity.TopicsReplyActivity;
import com.lanravio.alliance.adapter.IdolNewsPostDetailAdapter;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.IdolNewsRequest;
import com.lanravio.alliance.api.request.PraiseTopPost;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.IdolNewsPostDetailResponse;
import com.lanravio.alliance.api.response.IdolNewsPostItem;
import com.lanravio.alliance.api.response.IdolVideoItem;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.db.UserHabitsStorage;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.LazyloadListView;
import com.lanravio.alliance.widget.RemoteImageView;
import com.lanravio.alliance.xmpp.packet.PostReply;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.packet.PageableRequest;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

public class StartVideoDetailFragment extends NetworkFragment implements
		LazyLoadListViewFiller.OnFilledListenr, View.OnClickListener {

	/**
	 * Request code used by both reply paths (the bottom bar and a reply to a reply), so
	 * onActivityResult handles both with one case.
	 */
	public static final int POST_DETAIL_DATA = 1000;
	private LazyloadListView postList;
	private ViewGroup headerView;
	private LinearLayout postReley;
	private TextView postCouts, praiseCoust;

	/**
	 * The same list instance is handed to the adapter, so items.get(position) in the callbacks and
	 * items.add in onActivityResult work on the rows the adapter shows.
	 */
	private List<IdolNewsPostItem> items;
	private IdolNewsPostDetailAdapter adapter;
	private LazyLoadListViewFiller filler;
	private String videoId;
	/**
	 * The video from the arguments; its praise flag and counts are changed locally once the server
	 * answers a praise request.
	 */
	private IdolVideoItem item;

	private String unionId;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_post_detail;
	}

	@SuppressLint("InflateParams")
	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		Bundle bundle = getArguments();
		// The video must be passed under "extra_post_item", because videoId, the header and the
		// bottom bar are all read from it below.
		if (bundle != null) {
			unionId = bundle.getString("unionid");
			item = (IdolVideoItem) bundle.getSerializable("extra_post_item");
		}
		postList = (LazyloadListView) contentView.findViewById(R.id.post_list);
		// Inflated with no parent because it is attached later as a list header, which is why the
		// InflateParams lint warning is suppressed.
		headerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
				R.layout.idol_video_header, null);
		postReley = (LinearLayout) contentView
				.findViewById(R.id.post_replylay);

		postCouts = (TextView) contentView.findViewById(R.id.post_replycout);
		praiseCoust = (TextView) contentView.findViewById(R.id.post_praisecout);
		videoId = item.getId();

		initHeader(item);
		IdolNewsRequest body = new IdolNewsRequest();
		body.setVideo_id(videoId);
		body.setPageSize(20);
		// Fully qualified to tell the app's PageableRequest apart from the imported framework type
		// of the same name; each page asks for 20 replies to this video.
		PageableRequest apiRequest = new com.lanravio.alliance.api.request.PageableRequest(new RequestHeader(
				"fans706", getUser().getId()), body);

		// The bottom bar is filled from the passed-in item at once, before any network result.
		setBottomToolShow();
		items = new ArrayList<>();
		adapter = new IdolNewsPostDetailAdapter(getActivity());
		adapter.setItemList(items);
		postList.setDivider(null);
		postList.addHeaderView(headerView);
		postList.setAdapter(adapter);
		filler = new LazyLoadListViewFiller(getActivity(), apiRequest, postList);
		filler.setCollectionFetcher(new CollectionFetcher() {

			@Override
			public Collection<?> fetch(ApiResponse<?> response) {
				// Unchecked cast: the response to "fans706" is taken to be a PageableResponse of
				// IdolNewsPostDetailResponse, and its items are the rows for that page.
				PageableResponse<IdolNewsPostDetailResponse> detail = (PageableResponse<IdolNewsPostDetailResponse>) response;
				return detail.getData().getItems();
			}
		});
		filler.setOnFilledListenr(StartVideoDetailFragment.this);
		filler.startFillList();

		postReley.setOnClickListener(this);
		contentView.findViewById(R.id.post_praiselay).setOnClickListener(this);
	}

	private void initHeader(final IdolVideoItem item) {
		TextView videoTitle = (TextView) headerView
				.findViewById(R.id.video_title);
		TextView postTime = (TextView) headerView.findViewById(R.id.add_time);
		TextView postUserName = (TextView) headerView
				.findViewById(R.id.post_user_name);
		RemoteImageView postUser = (RemoteImageView) headerView
				.findViewById(R.id.post_user);
		RemoteImageView videoCover = (RemoteImageView) headerView
				.findViewById(R.id.idol_video_cover);
		videoTitle.setText(item.getTitle());
		postTime.setText(item.getAdd_time());
		postUserName.setText(item.getNick_name());
		// The processor is set before the URI so the avatar is rounded when it loads.
		postUser.setPreProcessor(new RoundImageProcessor());
		postUser.setImageUri(item.getUser_img());

		videoCover.setDefaultImageResource(R.drawable.topic_def_pic_b);
		videoCover.setImageUri(item.getCover());
		videoCover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets the cached "playTime" value to 0 each time the cover is tapped, before
				// launching playback of the video URL.
				new UserHabitsStorage(getActivity()).putCacheIntData("playTime",
						0);
				FansVideoPlayActivity.lunch(getActivity(),
						item.getVideo_url());
			}
		});
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(getString(R.string.start_video_title));
		// The adapter is created in onInflateView, so this callback can only be set once that has
		// run.
		adapter.setCallBack(new IdolNewsPostDetailAdapter.OneTopCallBack() {

			@Override
			public void SecReplyOnclick(int position) {
				IdolNewsPostItem rItem = items.get(position);
				Intent intent = new Intent(getActivity(),
						TopicsReplyActivity.class);
				// "firstid" is the id of the reply being answered; the bottom-bar path sends an
				// empty string instead.
				intent.putExtra("postid", item.getId());
				intent.putExtra("firstid", rItem.getId());
				intent.putExtra("isVideoReply", true);
				intent.putExtra("postsuff", getString(R.string.tab_top_reply)
						+ rItem.getNick_name());
				startActivityForResult(intent, POST_DETAIL_DATA);
			}

			@Override
			public void onItemAvatar(int position) {
				IdolNewsPostItem item = items.get(position);
				String userId = item.getUser_id();
				// The poster's id is compared with the signed-in user's id: a match opens the
				// user's own HomeFragment, and anyone else gets a UsesHomerFragment for that
				// userId.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.post_replylay:
			Intent intent = new Intent(getActivity(), TopicsReplyActivity.class);
			intent.putExtra("postid", item.getId());
			intent.putExtra("firstid", "");
			intent.putExtra("isVideoReply", true);
			startActivityForResult(intent, POST_DETAIL_DATA);
			break;
		case R.id.post_praiselay:
			topPraiseOrCancel();
			break;
		}
	}

	@Override
	public void onFilled(int currentPage, boolean hasNextPage,
			PageableRequest currentRequest, ApiResponse<?> response) {

	}

	private void setBottomToolShow() {
		// The reply count is stored as a String and shown as is, while the praise count goes
		// through String.valueOf.
		postCouts.setText(item.getR_counts());
		if (item.getIs_praise() == 1) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.praise_light_ic);
			// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			praiseCoust.setCompoundDrawables(drawable, null, null, null);
		} else {
			Drawable drawable = getResources().getDrawable(
					R.drawable.praise_press_ic);
			// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			praiseCoust.setCompoundDrawables(drawable, null, null, null);
		}
		praiseCoust.setText(String.valueOf(item.getP_counts()));
	}

	private void topPraiseOrCancel() {
		PraiseTopPost post = new PraiseTopPost();
		String praiseOrder;
		// The op is the opposite of the current state: praised (1) sends "0" to cancel, and
		// anything else sends "1" to praise.
		if (item.getIs_praise() == 1) {
			praiseOrder = "0";
		} else {
			praiseOrder = "1";
		}
		post.setOp(praiseOrder);
		post.setPost_id(item.getId());
		post.setType("2");
		FansApiRequest apiRequest = new FansApiRequest(new RequestHeader(
				"fans036", getUser().getId()), post);
		// The answer arrives asynchronously in doStuffWithResult, matched by the "fans036" method
		// name.
		asynRequest(apiRequest);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Local state changes only after a response. For example, is_praise 0 with p_counts "5"
		// becomes is_praise 1 with "6", and then the bar is redrawn. parseInt throws if the count
		// is not numeric.
		if (request.getMethod().equals("fans036")) {
			if (item.getIs_praise() == 1) {
				item.setIs_praise(0);
				item.setP_counts(String.valueOf(Integer.parseInt(item
						.getP_counts()) - 1));
			} else {
				item.setIs_praise(1);
				item.setP_counts(String.valueOf(Integer.parseInt(item
						.getP_counts()) + 1));
			}
			setBottomToolShow();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled, and data is expected to carry the new reply under
		// "extra_replypost_item".
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case POST_DETAIL_DATA:
				// 评论视频评论成功
				IdolNewsPostItem postItem = (IdolNewsPostItem) data
						.getSerializableExtra("extra_replypost_item");
				items.add(postItem);
				adapter.notifyDataSetChanged();

				// The new count is taken from the displayed text rather than the item: "3" becomes
				// "4", which is written back to the item and to the view.
				String counts = String.valueOf(Integer.parseInt(postCouts
						.getText().toString()) + 1);
				item.setR_counts(counts);
				postCouts.setText(counts);
				String postid = postItem.getId();
				String postsid = postItem.getReply_id();// 评论回复的ID
				// xmpp操作
				PostReply reply = new PostReply();
				reply.setPostid(postid);
				reply.setReplyid(postsid);
				reply.setChannelid("1");
				// The IQ is addressed through Utils.complateUserJid built from the video id, on
				// channel "1", and carries the new reply's id and reply_id.
				reply.setTo(Utils.complateUserJid(item.getId(), true));
				FansApplaction.getInstance().getXmppClient().sendIq(reply);
				break;
			}
		}
	}
}
