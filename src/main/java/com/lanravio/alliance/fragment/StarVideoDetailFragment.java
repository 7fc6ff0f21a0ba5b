/*
 * Shows one video item passed as a serialized argument. The view has a header with title, time,
 * poster and a cover that starts playback, a paged list of replies loaded by a
 * LazyLoadListViewFiller with request "fans706", and a bottom bar with reply and praise counts.
 * onInflateView needs "extra_post_item" in the arguments, because videoId, the header and the
 * bottom bar all read it. Toggling praise sends "fans036" and updates the item and the bar in
 * doStuffWithResult. New replies come back in onActivityResult under POST_DETAIL_DATA, are
 * appended to the shared items list, raise the reply count and are announced with an XMPP
 * PostReply IQ.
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

public class StarVideoDetailFragment extends NetworkFragment implements LazyLoadListViewFiller.OnFilledListenr,View.OnClickListener{
	/**
	 * Request code used by both reply launches, and matched again in onActivityResult.
	 */
	public static final int POST_DETAIL_DATA = 1000;
	private LazyloadListView postList;
	private ViewGroup headerView;
	private IdolNewsPostDetailAdapter adapter;
	/**
	 * Shared by the adapter and the callbacks, so callback positions index directly into it.
	 */
	private List<IdolNewsPostItem> items;
	private String unionId;
	/**
	 * The mutable copy of the video item; the praise and reply paths update its counts so
	 * setBottomToolShow can redraw from it.
	 */
	private IdolVideoItem item;
	private LinearLayout postReley;

	private TextView postCouts;
	private TextView praiseCoust;
	private String videoId;
	private LazyLoadListViewFiller filler;
	/**
	 * Records the op last sent with fans036 so doStuffWithResult can compare the item's state
	 * against it.
	 */
	private String praiseOp;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_post_detail;
	}

	@SuppressLint("InflateParams")
	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		Bundle bundle = getArguments();
		if(bundle != null){
			unionId = bundle.getString("unionid");
			// Without arguments item stays null and item.getId() below throws a
			// NullPointerException.
			item = (IdolVideoItem) bundle.getSerializable("extra_post_item");
		}
		postList = (LazyloadListView) contentView.findViewById(R.id.post_list);
		// Inflated without a parent so it can be attached later as the list header.
		headerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.idol_video_header, null);
		postReley = (LinearLayout) contentView.findViewById(R.id.post_replylay);
		
		postCouts = (TextView) contentView.findViewById(R.id.post_replycout);
		praiseCoust = (TextView) contentView.findViewById(R.id.post_praisecout);
		
		videoId = item.getId();
		initHeader(item);
		IdolNewsRequest requestBody = new IdolNewsRequest();
		requestBody.setVideo_id(videoId);
		requestBody.setPageSize(20);
		// The app's PageableRequest subclass is fully qualified because the imported
		// PageableRequest is the framework type the filler expects.
		PageableRequest request = new com.lanravio.alliance.api.request.PageableRequest(new RequestHeader("fans706",getUser().getId()),requestBody);
		// The bar is drawn from the passed item right away, before any network response.
		setBottomToolShow();
		
		items = new ArrayList<IdolNewsPostItem>();
		adapter = new IdolNewsPostDetailAdapter(getActivity());
		adapter.setItemList(items);
        postList.setDivider(null);
        // The header is added before setAdapter, which older Android ListView versions require.
        postList.addHeaderView(headerView);
		postList.setAdapter(adapter);
		
		filler = new LazyLoadListViewFiller(getActivity(), request, postList);
		filler.setCollectionFetcher(new CollectionFetcher() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public Collection fetch(ApiResponse<?> response) {
				PageableResponse<IdolNewsPostDetailResponse> detail = (PageableResponse<IdolNewsPostDetailResponse>) response;
				// A null getData() here throws a NullPointerException inside the filler's
				// callback.
				return detail.getData().getItems();
			}
		});
		filler.setOnFilledListenr(this);
		filler.startFillList();
		postReley.setOnClickListener(this);
		contentView.findViewById(R.id.post_praiselay).setOnClickListener(this);
	}
	
    private void initHeader(final IdolVideoItem item) {
    	TextView temp = (TextView) headerView.findViewById(R.id.video_title);
    	TextView addTime = (TextView) headerView.findViewById(R.id.add_time);
    	RemoteImageView postUser = (RemoteImageView) headerView.findViewById(R.id.post_user);
    	TextView user_name = (TextView) headerView.findViewById(R.id.post_user_name);
    	RemoteImageView picture = (RemoteImageView) headerView.findViewById(R.id.idol_video_cover);
    	temp.setText(item.getTitle());
    	addTime.setText(item.getAdd_time());
    	user_name.setText(item.getNick_name());
    	postUser.setPreProcessor(new RoundImageProcessor());
    	postUser.setImageUri(item.getUser_img());
    	picture.setDefaultImageResource(R.drawable.topic_def_land_pic);
    	picture.setImageUri(item.getCover());
    	picture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the item parameter captured by this method, whose video URL is fixed when
				// the header is built.
				FansVideoPlayActivity.lunch(getActivity(), item.getVideo_url());
			}
		});
	}
	
	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(getString(R.string.star_video_title));
		
		// Set here rather than in onInflateView, relying on the adapter created there.
		adapter.setCallBack(new IdolNewsPostDetailAdapter.OneTopCallBack() {
			@Override
			public void SecReplyOnclick(int position) {
				IdolNewsPostItem rItem = items.get(position);
				Intent intent = new Intent(getActivity(),TopicsReplyActivity.class);
				// postid is the video item's id, and firstid is the id of the reply being
				// answered.
				intent.putExtra("postid", item.getId());
				intent.putExtra("firstid", rItem.getId());
				intent.putExtra("isVideoReply", true);
				intent.putExtra("postsuff", getString(R.string.tab_top_reply) + rItem.getNick_name());
				startActivityForResult(intent, POST_DETAIL_DATA);
			}
			
			@Override
			public void onItemAvatar(int position) {
				// This local item shadows the field and refers to the tapped reply.
				IdolNewsPostItem item = items.get(position);
				String userId = item.getUser_id();
				// A reply's user_id must be non-null; the current user's own avatar opens
				// HomeFragment, and any other opens that user's UsesHomerFragment.
				if(userId.equals(getUser().getId())){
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
	public void onFilled(int currentPage, boolean hasNextPage,
			PageableRequest currentRequest, ApiResponse<?> response) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.post_replylay:
			Intent intent = new Intent(getActivity(), TopicsReplyActivity.class);
			intent.putExtra("postid", item.getId());
			// An empty firstid marks a reply to the video itself, unlike SecReplyOnclick, which
			// passes a reply's id.
			intent.putExtra("firstid", "");
			intent.putExtra("isVideoReply", true);
			startActivityForResult(intent, POST_DETAIL_DATA);
			break;

		case R.id.post_praiselay:
			topPraiseOrCancel();
			break;
			
		default:
			break;
		}
	}
	
	private void setBottomToolShow() {
		// R_counts is a String, so this sets the text itself rather than a resource id.
		postCouts.setText(item.getR_counts());
		
		// is_praise of 1 shows the lit icon; any other value shows the unlit one.
		if(item.getIs_praise() == 1){
			Drawable drawable = getResources().getDrawable(R.drawable.praise_light_ic);
			// setCompoundDrawables draws with the drawable's own bounds, so they must be set to
			// its minimum size or nothing appears.
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			praiseCoust.setCompoundDrawables(drawable, null, null, null);
		}else{
			Drawable drawable = getResources().getDrawable(R.drawable.praise_press_ic);
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        	praiseCoust.setCompoundDrawables(drawable, null, null, null);
		}
		praiseCoust.setText(String.valueOf(item.getP_counts()));
	}
	
	private void topPraiseOrCancel() {
		PraiseTopPost praiseTopPost = new PraiseTopPost();
		// Sends the opposite of the current state: a praised item (1) sends "0" to cancel, and any
		// other value sends "1".
		String op = item.getIs_praise() == 1?"0":"1";
		praiseTopPost.setOp(op);
		// Stored before the request goes out, so only the most recent toggle is compared when a
		// result arrives.
		praiseOp = op;
		praiseTopPost.setPost_id(item.getId());
		praiseTopPost.setType("2");
		FansApiRequest request = new FansApiRequest(new RequestHeader("fans036", getUser().getId()),praiseTopPost);
		asynRequest(request);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if(request.getMethod().equals("fans036")){
			// Local state changes only after fans036 succeeds, and only when it does not already
			// match the op that was sent. p_counts must be a decimal integer string: "12" becomes "11" on
			// cancel or "13" on praise.
			int target = "1".equals(praiseOp) ? 1 : 0;
			if(item.getIs_praise() == target){
				setBottomToolShow();
			} else if(item.getIs_praise()==1){
				item.setIs_praise(0);
				item.setP_counts(String.valueOf((Integer.parseInt(item.getP_counts())-1)));
			} else {
				item.setIs_praise(1);
				item.setP_counts(String.valueOf((Integer.parseInt(item.getP_counts())+1)));
			}
			// Redraws the icon and count from the item after any change.
			setBottomToolShow();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed reply screens are ignored, and the list and counts stay as they
		// were.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case POST_DETAIL_DATA:
				// The returned Intent must carry "extra_replypost_item"; a null data throws here.
				IdolNewsPostItem postItem = (IdolNewsPostItem) data.getSerializableExtra("extra_replypost_item");
				// The new reply goes at the end of the shared list, matching how the adapter
				// displays items.
				items.add(postItem);
				adapter.notifyDataSetChanged();
				// Derived from the shown text, for example "4" becomes "5"; non-numeric text
				// throws NumberFormatException.
				String counts = String.valueOf(Integer.parseInt(postCouts.getText().toString())+1);
				// Kept in sync on the item so a later setBottomToolShow, after a praise toggle,
				// shows the new count.
				item.setR_counts(counts);
				postCouts.setText(counts);
	        	
	        	String postid = postItem.getId();
	        	String postsid = postItem.getReply_id();
	        	PostReply reply = new PostReply();
	    		reply.setPostid(postid);
	    		reply.setReplyid(postsid);
	    		reply.setChannelid("1");
	    		// The recipient is built from the video item's id through Utils.complateUserJid.
	    		reply.setTo(Utils.complateUserJid(item.getId(), true));
	    		// 调用接口发送消息
	    		FansApplaction.getInstance().getXmppClient().sendIq(reply);
				break;

			default:
				break;
			}
		}
	}
}
