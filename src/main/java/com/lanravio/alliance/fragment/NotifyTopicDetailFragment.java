/*
 * Shows one reply notification on a post. The top block shows the current user's avatar and
 * nickname, and the rest shows the replier's nickname, relative reply time, round avatar and reply
 * text, all taken from the UnionPostDetailItem in the fragment arguments. Tapping the reply icon
 * opens TopicsReplyActivity for that post and first-level reply. When that activity returns
 * RESULT_OK, onActivityResult sends a PostReply IQ over XMPP to notify the original replier. The
 * item and both ids are stored in onInflateView and read later by onClick and onActivityResult, so
 * the arguments must carry extra_post_item before the view is inflated.
 */
package com.lanravio.alliance.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.NavigationConfig;
import com.lanravio.alliance.activity.TopicsReplyActivity;
import com.lanravio.alliance.api.response.UnionPostDetailItem;
import com.lanravio.alliance.api.response.UnionPostItem;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.RemoteImageView;
import com.lanravio.alliance.xmpp.packet.PostReply;

import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.packet.PageableRequest;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

@NavigationConfig(value = "帖子详情")
public class NotifyTopicDetailFragment extends NetworkFragment implements
		LazyLoadListViewFiller.OnFilledListenr ,View.OnClickListener{

	

	
	private String oneLevelReplyid;
	private String mainPostId;
	private UnionPostDetailItem item;
	/**
	 * Request code that ties the TopicsReplyActivity launch in onClick to its result in
	 * onActivityResult.
	 */
	public static final int POST_SEC_DETAIL_DATA = 1001;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_post_notify_detail;
	}

	@Override
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onPreInflate(inflater, container, savedInstanceState);
	}

	@Override
	public void onInflateView(View contentView) {

		super.onInflateView(contentView);
		
		RemoteImageView postterAvatr = (RemoteImageView) contentView.findViewById(R.id.post_reply_avatar);	
		TextView postNickName = (TextView)contentView.findViewById(R.id.poster_name);	
		
		RemoteImageView NotifyAvatr = (RemoteImageView) contentView.findViewById(R.id.notify_reply_avatar);
		TextView notifyNickName = (TextView)contentView.findViewById(R.id.notify_reply_name);
		TextView notifyTime = (TextView)contentView.findViewById(R.id.notify_reply_date);
		TextView notifyNr = (TextView)contentView.findViewById(R.id.notify_post_nr);
	
		// This block shows the logged-in user, not the replier from the notification.
		postterAvatr.setImageUri(getUser().getAvatar());
		postNickName.setText(getUser().getNickname());
		Bundle bundle = getArguments();
		item =new UnionPostDetailItem();
		item =(UnionPostDetailItem)bundle.getSerializable("extra_post_item");
		mainPostId = item.getPostId();
		oneLevelReplyid=item.getReplyId();
		notifyNickName.setText(item.getPostReplyNickname());
		// The reply time is rendered by DateUtil.getDiffDiscBBs as a difference from the current
		// time.
		notifyTime.setText(DateUtil.getDiffDiscBBs(item.getPostReplyTime(), getActivity()));
		if(item.getReplyUserImg()!=null){
       	    // The round processor is set before the URI so that the loaded image is processed.
       	    // With no image URL, the view keeps whatever the layout defines.
       	    NotifyAvatr.setPostProcessor(new RoundImageProcessor());
			NotifyAvatr.setImageUri(item.getReplyUserImg());
		}
		notifyNr.setText(item.getPostReplyContent());
		
	
		//平级回复
		ImageView reply = (ImageView) contentView
				.findViewById(R.id.notify_replay_iv);
		reply.setOnClickListener(this);

		//点赞
		contentView.findViewById(R.id.post_praiselay).setOnClickListener(this);
		
		
		
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.notify_replay_iv:
			intent = new Intent(getActivity(), TopicsReplyActivity.class);
			// postid and firstid tell TopicsReplyActivity which post, and which first-level reply
			// under it, the new reply belongs to.
			intent.putExtra("postid", mainPostId);
			intent.putExtra("firstid", oneLevelReplyid);
			startActivityForResult(intent, POST_SEC_DETAIL_DATA);
			break;
				
	
		}
	}


	


	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(getString(R.string.tab_search_topic));
		setLeftActionItem(R.drawable.appback);
		
	}
	

	

	@Override
	public void onFilled(int currentPage, boolean hasNextPage,
			PageableRequest currentRequest, ApiResponse<?> response) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case POST_SEC_DETAIL_DATA:

				UnionPostDetailItem replyPostItem = (UnionPostDetailItem) data
						.getSerializableExtra("extra_replypost_item");
				// No notification IQ is sent when the replier is the current user.
				if (item.getPostReplyUserId().equals(getUser().getId())) {
					
				} else {
					// The IQ names the post, the first-level reply and channel "1". It is
					// addressed to the JID that Utils.complateUserJid builds from the original
					// replier's user id.
					PostReply secReply = new PostReply();
					secReply.setPostid(item.getPostId());
					secReply.setReplyid(item.getReplyId());
					secReply.setChannelid("1");
					secReply.setTo(Utils.complateUserJid(
							item.getPostReplyUserId(), true));
					FansApplaction.getInstance().getXmppClient()
							.sendIq(secReply);
				}
				break;
				
			default:
				break;

			}

		}
	}
	
	public static void launch(Context context, UnionPostItem item) {
		Intent intent = new Intent(context, NotifyTopicDetailFragment.class);
		intent.putExtra("extra_post_item", item);
		context.startActivity(intent);
	}
}
