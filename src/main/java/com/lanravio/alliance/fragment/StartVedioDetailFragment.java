/*
 * Shows one video item, passed in the arguments as "extra_post_item", as a list header, with its
 * replies loaded below in pages of 20 and a bottom bar that holds the reply and praise counts.
 * onInflateView builds all of this and starts the filler, and onPrepareData then sets the title
 * and the adapter's callbacks. Praising is a round trip: topPraiseOrCancel sends a "fans036"
 * request, and doStuffWithResult flips the item's praise flag and count and then redraws the bar.
 * Replies go through TopicsReplyActivity under POST_DETAIL_DATA, and onActivityResult appends the
 * returned reply, bumps the shown count and sends a PostReply over the XMPP client.
 */
package com.lanravio.alliance.fragment;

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
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.util.ToastMaster;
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

public class StartVedioDetailFragment extends NetworkFragment implements
		LazyLoadListViewFiller.OnFilledListenr, View.OnClickListener {
	private LazyloadListView postList;
	private ViewGroup headerView;
	private IdolNewsPostDetailAdapter adapter;
	private LinearLayout postReley;
	private TextView postCouts;
	private TextView praiseCoust;
	private LazyLoadListViewFiller filler;
	private String unionId;
	private IdolVideoItem item;
	private List<IdolNewsPostItem> items;
	private String videoId;
	/**
	 * Request code for TopicsReplyActivity, used both for replies to the video and for replies to
	 * a reply.
	 */
	public final static int POST_DETAIL_DATA =1000;
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_post_detail;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		Bundle bundle = getArguments();
		if (bundle != null) {
			unionId = bundle.getString("unionid");
			item = (IdolVideoItem) bundle
					.getSerializable("extra_post_item");
		}
		postList = (LazyloadListView) contentView.findViewById(R.id.post_list);
		headerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
				R.layout.idol_video_header, null);
		postReley = (LinearLayout) contentView.findViewById(R.id.post_replylay);
		postCouts = (TextView) contentView.findViewById(R.id.post_replycout);
		praiseCoust = (TextView) contentView
				.findViewById(R.id.post_praisecout);
		// The header, the request and the bottom bar all read item, so the arguments must carry
		// it.
		videoId = item.getId();
		initHeader(item);
		IdolNewsRequest body = new IdolNewsRequest();
		body.setVideo_id(videoId);
		body.setPageSize(20);
		// The name is written out in full because the imported PageableRequest is the framework
		// type; the app's own request is built and held as that type.
		PageableRequest apiRequest = new com.lanravio.alliance.api.request.PageableRequest(new RequestHeader(
				"fans706", getUser().getId()), body);

		// The bottom bar is filled from the passed item alone, before any reply page has loaded.
		setBottomToolShow();

		items = new ArrayList<IdolNewsPostItem>();
		adapter = new IdolNewsPostDetailAdapter(getActivity());
		adapter.setItemList(items);
		postList.setDivider(null);
		// The header takes the top of the list, and the replies from the adapter come after it.
		postList.addHeaderView(headerView);
		postList.setAdapter(adapter);

		filler = new LazyLoadListViewFiller(getActivity(), apiRequest, postList);
		// Each page's response is cast to the post detail type, and the items inside its data
		// become that page's rows.
		filler.setCollectionFetcher(new CollectionFetcher() {
			@Override
			public Collection<?> fetch(ApiResponse<?> response) {
				PageableResponse<IdolNewsPostDetailResponse> detail = (PageableResponse<IdolNewsPostDetailResponse>) response;
				return detail.getData().getItems();
			}
		});
		filler.setOnFilledListenr(this);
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
		RemoteImageView  postUser = (RemoteImageView) headerView
				.findViewById(R.id.post_user);
		RemoteImageView videoCover = (RemoteImageView) headerView.findViewById(R.id.idol_video_cover);
		videoTitle.setText(item.getTitle());
		postTime.setText(item.getAdd_time());
		postUserName.setText(item.getNick_name());
		postUser.setPreProcessor(new RoundImageProcessor());
		postUser.setImageUri(item.getUser_img());
		videoCover.setDefaultImageResource(R.drawable.topic_def_land_pic);
		videoCover.setImageUri(item.getCover());
		// A tap on the cover launches the player with the item's video URL.
		videoCover.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FansVideoPlayActivity.lunch(getActivity(), item.getVideo_url());
			}
		});

	}
	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(getString(R.string.start_video_title));
		adapter.setCallBack(new IdolNewsPostDetailAdapter.OneTopCallBack() {
			@Override
			public void SecReplyOnclick(int position) {
			// Only a user whose union id equals the one passed in may answer a reply; a null union
			// id, or any other id, gets a toast instead.
			if (getUser().getUnionId() != null && getUser().getUnionId().equals(unionId)) {
				IdolNewsPostItem rItem = items.get(position);
				Intent intent = new Intent(getActivity(),TopicsReplyActivity.class);
				// postid is the video's id, and firstid is the reply being answered; postsuff is
				// the reply label followed by that reply's nick name.
				intent.putExtra("postid", item.getId());
				intent.putExtra("firstid", rItem.getId());
				intent.putExtra("isVideoReply", true);
				intent.putExtra(
						"postsuff",
						getString(R.string.tab_top_reply)
								+ rItem.getNick_name());
				startActivityForResult(intent, POST_DETAIL_DATA);
			}else {
				ToastMaster.popToast(getActivity(), getString(R.string.only_own_retop)) ;
			}
		}

		@Override
		public void onItemAvatar(int position) {
			// This local item hides the field, so it is the tapped reply and not the video.
			IdolNewsPostItem item = items.get(position);
			String userId = item.getUser_id();
			// The user's own avatar opens HomeFragment, and any other user's opens
			// UsesHomerFragment with that user's id.
			if(userId.equals(getUser().getId())) {
			 	HomeFragment infofragment = new HomeFragment();
	        	setArguments(infofragment, true);
	            changeContent(infofragment);
			}else {
				UsesHomerFragment  homeFragment = new UsesHomerFragment();
	        	setArguments(homeFragment, userId);
	            changeContent(homeFragment);
			}
		}
	});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.post_praiselay:
			topPraiseOrCancel();
			break;
		case R.id.post_replylay:
			Intent intent = new Intent(getActivity(),TopicsReplyActivity.class);
			intent.putExtra("postid", item.getId());
			// An empty firstid is sent here, where the nested-reply path sends the id of the reply
			// being answered.
			intent.putExtra("firstid", "");
			intent.putExtra("isVideoReply", true);
			startActivityForResult(intent, POST_DETAIL_DATA);
			break;
		}
	}

	@Override
	public void onFilled(int currentPage, boolean hasNextPage,
			PageableRequest currentRequest, ApiResponse<?> response) {
	}

	private void setBottomToolShow() {
		postCouts.setText(item.getR_counts());
		if (item.getIs_praise() == 1) {
			// 点亮的赞
			Drawable drawable = getResources().getDrawable(
					R.drawable.praise_light_ic);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first, or the icon would not show.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			praiseCoust.setCompoundDrawables(drawable, null, null, null);
		} else {
			// 灰色的点赞
			Drawable drawable = getResources().getDrawable(
					R.drawable.praise_press_ic);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			praiseCoust.setCompoundDrawables(drawable, null, null, null);
		}
		praiseCoust.setText(String.valueOf(item.getP_counts()));
	}
	
	private void topPraiseOrCancel() {
		PraiseTopPost post  = new PraiseTopPost();
		String praiseOrder;
		// The op inverts the current state: "0" withdraws a praise and "1" adds one. This method
		// leaves item, the icon and the count to doStuffWithResult.
		if (item.getIs_praise()== 1) {
			praiseOrder ="0";
		}else {
			praiseOrder = "1";
		}
		post.setOp(praiseOrder);
		post.setPost_id(item.getId());
		post.setType("2");
		// The method name "fans036" is what doStuffWithResult matches to recognise the praise
		// result.
		FansApiRequest apiRequest = new FansApiRequest(new RequestHeader("fans036", getUser().getId()), post);
		asynRequest(apiRequest);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Any result for "fans036" flips the current state rather than reading back the op that
		// was sent; for example a flag of 1 with a count of "12" becomes 0 with "11", and the bar
		// is then redrawn.
		if (request.getMethod().equals("fans036")) {
			if (item.getIs_praise() == 1) {
				item.setIs_praise(0);
				item.setP_counts(String.valueOf(Integer.parseInt(item.getP_counts()) - 1));
			} else {
				item.setIs_praise(1);
				item.setP_counts(String.valueOf(Integer.parseInt(item.getP_counts()) + 1));
			}
			setBottomToolShow();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so a cancelled reply changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case StartVedioDetailFragment.POST_DETAIL_DATA:
				// This local item is the new reply, while this.item further down is still the
				// video.
				IdolNewsPostItem item = (IdolNewsPostItem) data.getSerializableExtra("extra_replypost_item");
				items.add(item);
				adapter.notifyDataSetChanged();
				// The shown count is parsed back from its text and raised by one, for example "3"
				// becomes "4", so the text must hold a plain integer.
				postCouts.setText(String.valueOf((Integer.parseInt(postCouts.getText().toString())+1)));
				//发送消息
				String postid = item.getId();
				String postsid = item.getReply_id();
				// The notice carries the new reply's id and reply id on channel "1", and it is
				// addressed to the JID that Utils builds from the video item's id.
				PostReply reply = new PostReply();
				reply.setPostid(postid);
				reply.setReplyid(postsid);
				reply.setChannelid("1");
				reply.setTo(Utils.complateUserJid(this.item.getId(), true));
				FansApplaction.getInstance().getXmppClient().sendIq(reply);
				break;
			default:
				break;
			}
		}
	}
}
