/*
 * Shows one forum post with its paged replies: the post passed in the arguments fills a list
 * header and a bottom bar, and a LazyLoadListViewFiller pages replies from a "fans031" request
 * into the list. Replies are written in TopicsReplyActivity and come back through
 * onActivityResult, which appends them to the shared items list and may notify the post's author
 * over XMPP. The praise toggle ("fans036") and admin deletion ("fans037") go through asynRequest,
 * and their outcomes arrive in doStuffWithResult or onRequestFailed, routed by method name.
 * onInflateView must run before onPrepareData, because the adapter that onPrepareData gives
 * callbacks to is created there.
 */
package com.lanravio.alliance.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.NavigationConfig;
import com.lanravio.alliance.activity.PhotoPagerActivity;
import com.lanravio.alliance.activity.TopicsReplyActivity;
import com.lanravio.alliance.adapter.PostDetaiAdapter;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.PraiseTopPost;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UnionPostIdVerification4List;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.api.response.UnionPostDetail;
import com.lanravio.alliance.api.response.UnionPostDetailItem;
import com.lanravio.alliance.api.response.UnionPostItem;
import com.lanravio.alliance.dialog.SimpleDialog;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.InputLinearLayout;
import com.lanravio.alliance.widget.LazyloadListView;
import com.lanravio.alliance.widget.RemoteImageView;
import com.lanravio.alliance.xmpp.packet.PostReply;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

@NavigationConfig("帖子详情")
public class TopicDetailFragment extends NetworkFragment implements
	LazyLoadListViewFiller.OnFilledListenr, View.OnClickListener {
	private LazyloadListView postList;
	private LazyLoadListViewFiller filler;
	/**
	 * Request code for both reply paths: a reply to the post from the bottom bar and a reply to an
	 * existing reply from the adapter callback.
	 */
	public static final int POST_DETAIL_DATA = 1000;
	public static final int POST_SEC_DETAIL_DATA = 1001;
	private LinearLayout postReley;
	private String unionId;
	private InputLinearLayout inputBar;
	private TextView postCouts;
	private TextView praiseCoust;
	private PostDetaiAdapter adapter;
	private List<UnionPostDetailItem> items;
	private String channleId;
	private UnionPostItem item;
	private ViewGroup headerView;
	/**
	 * List position of the last reply whose reply button was tapped; stays -1 until one is.
	 */
	private int secPosition = -1;
	private String postId;
	/**
	 * Set just before a "fans036" request is sent and cleared in both the success and the failure
	 * handler, so at most one praise toggle is in flight.
	 */
	private boolean praisePending;

	@Override
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onPreInflate(inflater, container, savedInstanceState);
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);

		// unionId gates replying to replies and the delete action; channleId "3" switches the
		// header to the single-image layout in initHead.
		Bundle bundle = getArguments();
		if (bundle != null) {
			unionId = bundle.getString("unionid");
			channleId = bundle.getString("channel_id");
		}

		postList = (LazyloadListView) contentView
				.findViewById(R.id.post_list);
		headerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.post_item_original_poster, null);
		postReley = (LinearLayout) contentView.findViewById(R.id.post_replylay);
		inputBar = (InputLinearLayout) contentView.findViewById(R.id.post_inputBar);
		postCouts = (TextView) contentView.findViewById(R.id.post_replycout);
		praiseCoust = (TextView) contentView.findViewById(R.id.post_praisecout);
		// The post must be in the arguments under "extra_post_item"; its id is kept in postId for
		// the reply and delete requests.
		item = (UnionPostItem) getArguments().getSerializable(
				"extra_post_item");
		postId = item.getPostId();
    	// The first page request carries the post id, method "fans031" and the current user's id;
    	// the filler pages on from it.
    	UnionPostIdVerification4List idVerification = new UnionPostIdVerification4List();
		idVerification.setPostId(item.getPostId());
  		PageableRequest request = new PageableRequest(idVerification);
		request.setFanscode("fans031");
		request.setUserId(getUser().getId());
		
		// Both calls read item and the views found above, so they must follow those assignments.
		initHead(item);
    	setBottomToolShow();
    	
    	// The same list instance goes to the adapter; onActivityResult appends to it and the
    	// adapter callbacks index into it by position.
    	items = new ArrayList<UnionPostDetailItem>();
    	adapter = new PostDetaiAdapter(getActivity());
    	adapter.setItemList(items);
    	
    	// The header is added before setAdapter because older ListView versions reject
    	// addHeaderView once an adapter is set.
    	postList.addHeaderView(headerView);
		postList.setAdapter(adapter);

		filler = new LazyLoadListViewFiller(getActivity(), request, postList);
		// Casts each page response to PageableResponse<UnionPostDetail> and hands its items to the
		// filler; a response of another type throws ClassCastException here.
		filler.setCollectionFetcher(new CollectionFetcher() {
			
			@Override
			public Collection<?> fetch(ApiResponse<?> response) {
				PageableResponse<UnionPostDetail> detail = (PageableResponse<UnionPostDetail>) response;
				return detail.getData().getItems();
			}
		});
		filler.setOnFilledListenr(this);
		filler.startFillList();

		postReley.setOnClickListener(this);
		contentView.findViewById(R.id.post_praiselay).setOnClickListener(this);
	}

	private void setBottomToolShow() {
		// This text is later parsed with Integer.parseInt when a reply is added, so it must hold a
		// plain integer.
		postCouts.setText(item.getPostReply());

		// is_praise 1 shows the lit icon, any other value the unlit one; setBounds is needed
		// because setCompoundDrawables draws with the drawable's own bounds.
		if (item.getIs_praise() == 1) {
			Drawable drawable2 = getResources().getDrawable(
					R.drawable.praise_light_ic);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
					drawable2.getMinimumHeight());
			praiseCoust.setCompoundDrawables(drawable2, null, null, null); // 设置左图标
		} else {
			Drawable drawable2 = getResources().getDrawable(
					R.drawable.praise_press_ic);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
					drawable2.getMinimumHeight());
			praiseCoust.setCompoundDrawables(drawable2, null, null, null); // 设置左图标
		}
		
		praiseCoust.setText(String.valueOf(item.getPost_praise()));
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(getString(R.string.tab_search_topic));
		setLeftActionItem(R.drawable.appback);
		// The delete icon appears only for a member of this union whose role id is 1, 2 or 3;
		// onActionBarItemClick repeats a similar check before deleting.
		if (getUser().isMyUnion(unionId)&&(getUser().getRoleId()>=1&&getUser().getRoleId()<=3)) {
			setRightActionItem(R.drawable.delete_post_pic);
		}
		
		adapter.setCallBack(new PostDetaiAdapter.OneTopCallBack() {

			@Override
			public void SecReplyOnclick(int position) {
				secPosition = position;
            	
            	// Only a user whose union id equals this post's union may reply to a reply;
            	// firstid carries the replied-to reply's id and postsuff prefixes its author's
            	// nickname.
            	if (getUser().getUnionId() != null && getUser().getUnionId().equals(unionId)) {
            		UnionPostDetailItem item = items.get(position);
                	Intent intent = new Intent(getActivity(), TopicsReplyActivity.class);
    		  	    intent.putExtra("postid", item.getPostId());
    		  	    intent.putExtra("firstid", item.getReplyId());
    		  	    intent.putExtra("postsuff", getString(R.string.tab_top_reply) + item.getPostReplyNickname());
    		  	    
    		  	    startActivityForResult(intent, POST_DETAIL_DATA);
            	}else {
            		ToastMaster.popToast(getActivity(), getString(R.string.only_own_retop));
            	}
			}

			
			@Override
			public void onItemAvatar(int position) {
				// Tapping a reply avatar opens the own home page when the reply author is the
				// current user, otherwise that user's page with the id as argument.
				UnionPostDetailItem item = items.get(position);
				String userId = item.getPostReplyUserId();
				if (userId.equals(getUser().getId())) {
					HomeFragment infofragment = new HomeFragment();
					setArguments(infofragment,true);
					changeContent(infofragment);
				}else {
					UsesHomerFragment homeFragment = new UsesHomerFragment();
					setArguments(homeFragment, userId);
					changeContent(homeFragment);
				}
			}
		});
	}

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Canceled or failed replies change nothing.
    	if (resultCode != Activity.RESULT_OK) {
			return;
		}
    	
    	switch (requestCode) {
    	case POST_DETAIL_DATA:
    		// The new reply goes to the end of the list and the count text goes up by one, for
    		// example "12" becomes "13".
    		UnionPostDetailItem item = (UnionPostDetailItem) data.getSerializableExtra("extra_replypost_item");
    		items.add(item);
    		adapter.notifyDataSetChanged();
    		postCouts.setText(String.valueOf(Integer.parseInt(postCouts.getText().toString()) + 1));
    		// The author of the post gets no notification for their own post's replies; anyone
    		// else's reply sends a PostReply IQ with post id, reply id and channel "1" to the
    		// author's JID.
    		if (this.item.getPostUserId() != null && this.item.getPostUserId().equals(getUser().getId())) {
				return;
			}
    		String postid = item.getPostId();
    		String postsid = item.getReplyId();
    		PostReply reply = new PostReply();
    		reply.setPostid(postid);
    		reply.setReplyid(postsid);
    		reply.setChannelid("1");
    		reply.setTo(Utils.complateUserJid(this.item.getPostUserId(), true));
    		FansApplaction.getInstance().getXmppClient().sendIq(reply);
    		break;

    	default:
    		break;
    	}
	}
    
    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
    	super.doStuffWithResult(request, result);
    	
    	// Both handlers dispatch on the request's method name: "fans036" is the praise toggle and
    	// "fans037" the deletion.
    	if (request.getMethod().equals("fans036")) {
    		praisePending = false;
    		// Local state flips only after the server answers; for example is_praise 1 with 8
    		// praises becomes 0 with 7, then the bottom bar is redrawn.
    		if (item.getIs_praise() == 1) {
				item.setIs_praise(0);
				item.setPost_praise(item.getPost_praise() -1 );
			}else {
				item.setIs_praise(1);
				item.setPost_praise(item.getPost_praise() + 1);
			}
    		setBottomToolShow();
    	}
    	
		if (request.getMethod().equals("fans037")) {
			ToastMaster.popToast(getActivity(), "删帖成功！");
			// Stores true under "delete_success" in the application cache before leaving this
			// screen.
			FansApplaction.getInstance().quickCache("delete_success", true);
			back();
		}
    }
    
    @Override
    public void onRequestFailed(ApiRequest request, HttpError error) {
    	super.onRequestFailed(request, error);
    	
		// A failed toggle only clears the pending flag, leaving the praise state and count as they
		// were so the user can tap again.
		if (request.getMethod().equals("fans036")) {
			praisePending = false;
		}
    	
		if (request.getMethod().equals("fans037")) {
			ToastMaster.popToast(getActivity(), "删帖失败，请稍后再试吧！");
		}
    }
    
    /**
     * Puts the post under "extra_post_item", the key onInflateView reads from the arguments.
     */
    public static void launch(Context context, UnionPostItem item) {
    	Intent intent = new Intent(context, TopicDetailFragment.class);
    	intent.putExtra("extra_post_item", item);
    	context.startActivity(intent);
    }

    /**
     * Page results are appended by the filler itself; nothing more is done per page.
     */
    @Override
	public void onFilled(int currentPage, boolean hasNextPage,
			org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {
	}
    
    private void initHead(UnionPostItem item) {
    	TextView posterName = (TextView) headerView.findViewById(R.id.postername);
    	TextView postDate = (TextView) headerView.findViewById(R.id.postor_time);
    	RemoteImageView postAvatar = (RemoteImageView) headerView.findViewById(R.id.originnaleer_avatar);
    	TextView postContent = (TextView) headerView.findViewById(R.id.post_og_content);
    	LinearLayout imagesNr = (LinearLayout) headerView.findViewById(R.id.original_images_lay);
    	LinearLayout heardNr = (LinearLayout) headerView.findViewById(R.id.originla_nr);
    	FrameLayout orig_piclay = (FrameLayout) headerView.findViewById(R.id.orig_pic_lay);
    	ImageView vipIcon = (ImageView) headerView.findViewById(R.id.is_vip);
    	RemoteImageView ImagePIC = (RemoteImageView) headerView.findViewById(R.id.post_og_img);
    	TextView imgTv = (TextView) headerView.findViewById(R.id.post_img_tv);
    	
    	// VIP posters get a distinct name color and a visible badge; others get grey text and no
    	// badge.
    	if (item.getIs_vip() == 1) {
    		posterName.setTextColor(getActivity().getResources().getColor(R.color.vip_name_color));
        	vipIcon.setVisibility(View.VISIBLE);
        }else {
        	posterName.setTextColor(getActivity().getResources().getColor(R.color.pc_dark_grey));
        	vipIcon.setVisibility(View.GONE);
        }
    	
    	// Channel "3" hides the text area and shows post_img_b as one large image, setting the
    	// title on a label that stays hidden; every other channel shows the text and an image
    	// column.
    	if (channleId != null && channleId.equals("3")) {
    		imgTv.setText(item.getPostTitle());
    		imgTv.setVisibility(View.GONE);
    		heardNr.setVisibility(View.GONE);
    		orig_piclay.setVisibility(View.VISIBLE);
    		ImagePIC.setVisibility(View.VISIBLE);
    		ImagePIC.setDefaultImageResource(R.drawable.topic_def_pic_s);
    		ImagePIC.setImageUri(item.getPost_img_b());
		}else {
			orig_piclay.setVisibility(View.GONE);
	    	postContent.setText(item.getPost_content());
	    	
	    	if (item.getPost_img_b() != null && !item.getPost_img_b().equals("")) {
				// post_img_b and post_img_s each join several URLs with "@X@"; "a@X@b" yields two
				// image views, each loading its large URL.
				String[] imagesSize = item.getPost_img_b().split("@X@");
				String[] smallImagesSize = item.getPost_img_s().split("@X@");
				
				imagesNr.setVisibility(View.VISIBLE);
				for (int i = 0; i < imagesSize.length; i++) {
					RemoteImageView imageView = new RemoteImageView(getActivity());
					imageView.setDefaultImageResource(R.drawable.topic_def_pic_s);
					int padding = getResources().getDimensionPixelSize(R.dimen.space_small);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, 
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, padding, 0, padding);
					imageView.setLayoutParams(lp);
					imageView.setImageUri(imagesSize[i]);
				
					// The small URL array goes into the imagesSize parameter and the large one
					// into BigImagesSize, so the pager receives large and small URLs in that
					// order, opening at index i.
					albumsInitPostion(i, smallImagesSize, imagesSize, imageView);
				    imagesNr.addView(imageView);
				}
			}
		}
    	
		// The avatar is drawn through RoundImageProcessor before loading.
		postAvatar.setPostProcessor(new RoundImageProcessor());
    	postAvatar.setImageUri(item.getPost_user_img());
    	posterName.setText(item.getPostNickname());
    	postDate.setText(DateUtil.getDiffDiscBBs(item.getPostTime(), getActivity()));

    	postAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String userId = item.getPostUserId();
				// An empty or null poster id makes the avatar tap do nothing; otherwise it opens
				// the own home page or the poster's page as for replies.
				if (!TextUtils.isEmpty(userId)) {
					if (userId.equals(getUser().getId())) {
						HomeFragment infofragment = new HomeFragment();
						setArguments(infofragment,true);
						changeContent(infofragment);
					}else {
						UsesHomerFragment homeFragment = new UsesHomerFragment();
						setArguments(homeFragment, userId);
						changeContent(homeFragment);
					}
				}
			}
		});
    }
    
    /**
     * Attaches a listener that, on tap, copies both URL arrays into lists and opens
     * PhotoPagerActivity at postion with the album title.
     */
    private void albumsInitPostion(final int postion, final String[] imagesSize,
    		final String[] BigImagesSize, RemoteImageView imageView) {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ArrayList<String> urls = new ArrayList<String>();
				ArrayList<String> smallUrls = new ArrayList<String>();
				for (int i = 0; i < BigImagesSize.length; i++) {
					urls.add(BigImagesSize[i]);
				}
				
				for (int i = 0; i < imagesSize.length; i++) {
					smallUrls.add(imagesSize[i]);
				}
				PhotoPagerActivity.launcher(getActivity(), urls, smallUrls,
						postion, false, "话题相册");
			}
		});
	}
    
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_post_detail;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// firstid is an empty string here, whereas the reply-to-reply path passes the replied-to
		// reply's id.
		case R.id.post_replylay: {
				Intent intent = new Intent(getActivity(), TopicsReplyActivity.class);
		  	    intent.putExtra("postid", postId);
		  	    intent.putExtra("firstid", "");
		  	    startActivityForResult(intent, POST_DETAIL_DATA);
		}
			break;
			
		case R.id.post_praiselay:
			topPraiseOrCancel();
			break;

		default:
			break;
		}
	}

	/**
	 * Sends the praise toggle as a "fans036" request for the current post; the visible state
	 * changes only in doStuffWithResult.
	 */
	private void topPraiseOrCancel() {
		if (praisePending) {
			return;
		}
		PraiseTopPost post = new PraiseTopPost();
		String praiseOrder = null;
		// The op is taken from the current state: "0" cancels a praise and "1" adds one. Further
		// taps are ignored until the response arrives.
		if (item.getIs_praise() == 1) {
			praiseOrder ="0";
		}else {
			praiseOrder = "1";
		}
		
		post.setOp(praiseOrder);
		post.setPost_id(item.getPostId());
		FansApiRequest apiRequest = new FansApiRequest(
				new RequestHeader("fans036", getUser().getId()), post);
		// Setting the flag before sending makes a second tap return early instead of sending a
		// second, opposite toggle.
		praisePending = true;
		asynRequest(apiRequest);
	}
	
	@Override
    public void onActionBarItemClick(View item, final int position) {
    	super.onActionBarItemClick(item, position);
    	// Only the first action-bar position opens the confirmation, and only for a user in this
    	// union with role id 1 to 3.
    	if (getUser().getUnionId() != null && getUser().getUnionId().equals(unionId) && (getUser().getRoleId()>=1&&getUser().getRoleId()<=3) && position == 0) {
    		SimpleDialog dialog = new SimpleDialog();
    		dialog.SetDialogLeftRightOnClick(new SimpleDialog.DialogLeftRightClickListner() {
				@Override
				public void onPositiveButtonClicked() {
					// Deletion reuses the PraiseTopPost body with the post id and op "1", sent
					// under "fans037"; the toast and exit happen in the result handlers.
					PraiseTopPost deleteRequest = new PraiseTopPost();
					deleteRequest.setPost_id(postId);
					deleteRequest.setOp("1");
					FansApiRequest apiRequest = new FansApiRequest(
							new RequestHeader("fans037", getUser().getId()), deleteRequest);
					asynRequest(apiRequest);
				}
				
				@Override
				public void onNegativeButtonClicked() {
				}
			});
    		dialog.CustDailgLeftAndRight(getActivity(), "温馨提示", "你正在删除该帖，只有部落管理员才能删帖，是否确定删除？").show();
    	}
    }

}
