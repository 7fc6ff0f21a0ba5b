/*
 * Shows one union topic post, with either images or a voice clip, as a list header and pages its
 * replies below it; the viewer can praise, reply, delete or play the voice. onInflateView reads
 * the PostItem and flags from the arguments and works out the viewer's role in the post's union.
 * It then builds the header through initHeaderView and starts a LazyLoadListViewFiller whose
 * fetcher turns either response shape into PostReplayItem rows in the shared items list. Replies
 * written in TopicsPostReplyActivity return through onActivityResult, are appended to items, and
 * notify the post author over XMPP. Praise and delete results arrive in doStuffWithResult, which
 * either refreshes the bottom bar or leaves the screen.
 */
package com.lanravio.alliance.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.PhotoPagerActivity;
import com.lanravio.alliance.activity.TopicsPostReplyActivity;
import com.lanravio.alliance.adapter.PostReplyAdapter;
import com.lanravio.alliance.api.request.DeletePost;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.PraiseTopPost;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UnionPostIdVerification4List;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.api.response.PostItem;
import com.lanravio.alliance.api.response.PostReplayItem;
import com.lanravio.alliance.api.response.PostReplyDetail;
import com.lanravio.alliance.api.response.UnionPostDetail;
import com.lanravio.alliance.api.response.UnionPostDetailItem;
import com.lanravio.alliance.db.greendao.GDUserUnions;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.media.SoundPlayer;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.DeletePostDialog;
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

public class UnionTopicDetailFragment extends NetworkFragment implements
		View.OnClickListener, LazyLoadListViewFiller.OnFilledListenr {

	private LinearLayout textTopicLay, replyPicLay;
	private RemoteImageView textAvatar;
	private TextView textUserName, textPostTime, textContent, topPraiseCounts;
	/**
	 * userId is the post author's id and is used by both header avatar clicks; postHate is shown
	 * as-is in the header and checked before opening the praise user list.
	 */
	private String userId, postHate;
	private String[] bigImagesSize = null, smallImagesSize = null;
	private ImageView vipIcon, positionIcon, genderPic, voiceGender,
			voicePosition, voiceIsVip;
	private TextView lvText, voiceLv, topNofeltCounts;
	private LazyloadListView replyList;
	private ViewGroup headerView;
	private Button deletBtn, voiceDeleteBtn;
	private TextView postCounts, praiseCounts;
	private PostItem topicInfo;
	private ArrayList<PostReplayItem> items;
	/**
	 * Request code for TopicsPostReplyActivity; onActivityResult only handles results that carry
	 * it.
	 */
	public static final int POST_DETAIL_DATA = 1000;
	public static final int POST_SEC_DETAIL_DATA = 1001;
	private AnimationDrawable playDance;
	/**
	 * Shared by the auto-play path, the play button and onDestroy; set back to null when playback
	 * ends so the next tap builds a new player.
	 */
	private SoundPlayer player;
	private String unionId;
	private LinearLayout voiceTopicLay;
	private ImageView voiceAnimi;
	private Button voicePlayBtn;
	private TextView voicePostTime, voiceUserName, voiceTime;
	private RemoteImageView voiceUserAvatar;
	private LazyLoadListViewFiller filler;
	/**
	 * Argument flags: open the reply screen as soon as data is prepared, and start the voice clip
	 * as soon as the header is filled.
	 */
	private boolean shouldOpenReply, shouldOpenVoice;
	private PostReplyAdapter adapter;
	/**
	 * True when the arguments mark the post as the viewer's own; this shows the delete buttons and
	 * skips the reason dialog.
	 */
	private boolean canDeleteByUserSelf;
	private boolean isSameUnionId;
	/**
	 * The viewer's role in this post's union, or 4 when they are not a member; only values 1 to 3
	 * unlock deleting.
	 */
	private int myRolId;
	/**
	 * Chooses the ad request codes and response shape everywhere a request is built or parsed.
	 */
	private boolean isAD;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_topic_detail;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		Bundle bundle = getArguments();
		if (bundle != null) {
			topicInfo = (PostItem) bundle.getParcelable("baseParameter");
			shouldOpenReply = bundle.getBoolean("onpen_reply", false);
			shouldOpenVoice = bundle.getBoolean("on_open_voice", false);
			canDeleteByUserSelf = bundle.getBoolean("is_my_publish", false);
			isAD = bundle.getBoolean("is_ad", false);
		}
		// The arguments must carry "baseParameter"; every later step reads topicInfo.
		unionId = topicInfo.getUnion_id();
		GDUserUnions myUnion = Utils.queryUserUnion(getUser().getId(), unionId);
		isSameUnionId = unionId != null && myUnion != null;
		// Example: a member with role 2 gets myRolId 2 and sees the delete buttons, while a
		// non-member gets 4 and does not unless the post is their own.
		myRolId = isSameUnionId ? myUnion.getRole_id() : 4;
		userId = topicInfo.getPost_user_id();
		postHate = topicInfo.getPost_hate();
		replyList = (LazyloadListView) contentView
				.findViewById(R.id.topic_list);
		headerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
				R.layout.header_topic_detail, null);
		postCounts = (TextView) contentView.findViewById(R.id.post_replycout);
		praiseCounts = (TextView) contentView
				.findViewById(R.id.post_praisecout);
		contentView.findViewById(R.id.post_praiselay).setOnClickListener(this);
		contentView.findViewById(R.id.post_replylay).setOnClickListener(this);
		// initHeaderView must run before setBottomToolShow, because it finds topPraiseCounts;
		// until then setBottomToolShow's null check skips that view.
		initHeaderView();
		setBottomToolShow();
		items = new ArrayList<PostReplayItem>();
		adapter = new PostReplyAdapter(getActivity());
		adapter.setItemList(items);
		// The header is added before setAdapter, which older ListView versions require.
		replyList.addHeaderView(headerView);
		replyList.setAdapter(adapter);
		adapter.setCallBack(new PostReplyAdapter.OnPostReplyCallBack() {

			@Override
			public void onItemAvatar(int position) {
				// Adapter positions index straight into items, because the adapter was given this
				// same list instance.
				String userId = items.get(position).getPost_reply_user_id();
				toPostUserHome(userId);
			}

			@Override
			public void SecReplyOnclick(int position) {
				PostReplayItem item = items.get(position);
				Intent intent = new Intent(getActivity(),
						TopicsPostReplyActivity.class);
				intent.putExtra("postid", item.getPost_id());
				intent.putExtra("firstid", item.getReply_id());
				intent.putExtra("postsuff", new StringBuilder(
						getString(R.string.tab_top_reply)).append(
						item.getPost_reply_nickname()).toString());
				intent.putExtra("type", isAD);
				startActivityForResult(intent, POST_DETAIL_DATA);
			}
		});
		UnionPostIdVerification4List idVerification = new UnionPostIdVerification4List();
		idVerification.setPostId(topicInfo.getPost_id());
		PageableRequest request = new PageableRequest(idVerification);
		// The page request uses code fans082 for normal posts and fans031 for ad posts, with 10
		// replies per page.
		request.setFanscode(isAD ? "fans031" : "fans082");
		request.setUserId(getUser().getId());
		request.setPageSize(10);
		filler = new LazyLoadListViewFiller(getActivity(), request, replyList);
		filler.setCollectionFetcher(new CollectionFetcher() {

			@Override
			public Collection<?> fetch(ApiResponse<?> response) {
				// The response is cast by isAD, so it must match the fanscode chosen above; a
				// mismatch fails with a ClassCastException.
				List<PostReplayItem> mItems = null;
				if (!isAD) {
					PageableResponse<PostReplyDetail> detail = (PageableResponse<PostReplyDetail>) response;
					mItems = detail.getData().getItems();
				} else {
					PageableResponse<UnionPostDetail> detail = (PageableResponse<UnionPostDetail>) response;
					List<UnionPostDetailItem> items = detail.getData()
							.getItems();
					// Ad replies come as UnionPostDetailItem and are copied field by field into
					// PostReplayItem with no audio or images and a fixed role "4", so the same
					// adapter can show both kinds.
					mItems = new ArrayList<PostReplayItem>();
					int size = items.size();
					for (int i = 0; i < size; i++) {
						UnionPostDetailItem item = items.get(i);
						PostReplayItem mItem = new PostReplayItem();
						mItem.setIs_vip(String.valueOf(item.getIs_vip()));
						mItem.setPost_id(item.getPostId());
						mItem.setPost_reply_audio(null);
						mItem.setPost_reply_content(item.getPostReplyContent());
						mItem.setPost_reply_img_b(null);
						mItem.setPost_reply_img_s(null);
						mItem.setPost_reply_nickname(item.getPostReplyNickname());
						mItem.setPost_reply_time(item.getPostReplyTime());
						mItem.setPost_reply_user_id(item.getPostReplyUserId());
						mItem.setReply_id(item.getReplyId());
						mItem.setReply_user_img(item.getReplyUserImg());
						mItem.setRole_id("4");
						mItems.add(mItem);
					}
				}
				return mItems;
			}
		});
		filler.setOnFilledListenr(this);
		filler.setDisplayLoadingDialog(true);
		// Shows a loading dialog while the first page is fetched.
		filler.startFillList();
	}

	/**
	 * Redraws the reply count, the praise counts and the praise icon from topicInfo; it runs at
	 * inflate time and again after a praise succeeds.
	 */
	private void setBottomToolShow() {
		if (topPraiseCounts != null) {
			topPraiseCounts.setText(String.valueOf(topicInfo.getPost_praise()));
		}
		postCounts.setText(topicInfo.getPost_reply_count());
		praiseCounts.setText(String.valueOf(topicInfo.getPost_praise()));
		String string = topicInfo.getIs_praise();
		Drawable drawable;
		// Is_praise "1" selects the already-praised icon and any other number the not-praised
		// icon; an empty value leaves the icon as is, and a non-numeric one makes parseInt throw.
		if (!TextUtils.isEmpty(string)) {
			if (Integer.parseInt(string) == 1) {
				drawable = getResources().getDrawable(
						R.drawable.talent_allready_parise);
				// setCompoundDrawables draws nothing unless the drawable has bounds, so each
				// drawable is sized to its minimum dimensions first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				praiseCounts.setCompoundDrawables(drawable, null, null, null);
			} else {
				drawable = getResources().getDrawable(
						R.drawable.talent_no_parise);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				praiseCounts.setCompoundDrawables(drawable, null, null, null);
			}
		}
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(getString(R.string.tab_detail));
		// Opens the reply screen straight away when the caller asked for it.
		if (shouldOpenReply) {
			changeToReply();
		}
	}

	/**
	 * A top-level reply: unlike the adapter's second-level reply, no "firstid" is sent. The result
	 * comes back to onActivityResult as POST_DETAIL_DATA.
	 */
	private void changeToReply() {
		Intent intent = new Intent(getActivity(), TopicsPostReplyActivity.class);
		intent.putExtra("postid", topicInfo.getPost_id());
		intent.putExtra("type", isAD);
		startActivityForResult(intent, POST_DETAIL_DATA);
	}

	/**
	 * Finds the header views and fills either the image layout or the voice layout. The image
	 * branch wins when both images and audio exist, and neither branch runs when the post has
	 * neither.
	 */
	private void initHeaderView() {
		headerView.findViewById(R.id.praise_user_lay).setOnClickListener(this);
		textTopicLay = (LinearLayout) headerView.findViewById(R.id.text_topic);
		replyPicLay = (LinearLayout) headerView
				.findViewById(R.id.topic_pic_lay);
		topPraiseCounts = (TextView) headerView
				.findViewById(R.id.post_praise_counts);
		topNofeltCounts = (TextView) headerView
				.findViewById(R.id.post_nofelt_counts);
		genderPic = (ImageView) headerView.findViewById(R.id.gender_pic);
		lvText = (TextView) headerView.findViewById(R.id.lv_pic);
		deletBtn = (Button) headerView.findViewById(R.id.delete_post_btn);
		voiceDeleteBtn = (Button) headerView
				.findViewById(R.id.voice_delete_post_btn);
		Utils.queryUserUnion(getUser().getId(), unionId);
		// Delete is offered to union roles 1 to 3 inside the same union, or to the post's own
		// author.
		if ((myRolId >= 1 && myRolId <= 3 && isSameUnionId)
				|| canDeleteByUserSelf) {
			deletBtn.setVisibility(View.VISIBLE);
			voiceDeleteBtn.setVisibility(View.VISIBLE);
			deletBtn.setOnClickListener(this);
			voiceDeleteBtn.setOnClickListener(this);
		} else {
			deletBtn.setVisibility(View.GONE);
			voiceDeleteBtn.setVisibility(View.GONE);
		}
		voiceTopicLay = (LinearLayout) headerView
				.findViewById(R.id.voice_topic);
		voiceIsVip = (ImageView) headerView.findViewById(R.id.voice_is_vip);
		voiceLv = (TextView) headerView.findViewById(R.id.voice_lv_pic);
		voiceGender = (ImageView) headerView
				.findViewById(R.id.voice_gender_pic);
		voicePosition = (ImageView) headerView
				.findViewById(R.id.voice_position_pic);

		String imgB = topicInfo.getPost_img_b();
		String imgS = topicInfo.getPost_img_s();
		// Example: imgB "a@X@b" with imgS empty gives bigImagesSize {"a","b"} and leaves
		// smallImagesSize null.
		if (!TextUtils.isEmpty(imgB) && !imgB.equals("null")
				|| !TextUtils.isEmpty(imgS) && !imgS.equals("null")) {
			if (!TextUtils.isEmpty(imgB) && !imgB.equals("null")) {
				bigImagesSize = imgB.split("@X@");
			}
			if (!TextUtils.isEmpty(imgS) && !imgS.equals("null")) {
				smallImagesSize = imgS.split("@X@");
			}
		}
		topPraiseCounts.setText(String.valueOf(topicInfo.getPost_praise()));
		topNofeltCounts.setText(postHate);
		if ((smallImagesSize != null && smallImagesSize.length > 0)
				|| (bigImagesSize != null && bigImagesSize.length > 0)) {
			textTopicLay.setVisibility(View.VISIBLE);
			voiceTopicLay.setVisibility(View.GONE);
			textAvatar = (RemoteImageView) headerView
					.findViewById(R.id.text_topic_poster_avatar);
			textUserName = (TextView) headerView
					.findViewById(R.id.text_topic_user_name);
			textPostTime = (TextView) headerView
					.findViewById(R.id.text_topic_post_time);
			textContent = (TextView) headerView
					.findViewById(R.id.text_topic_post_content);
			vipIcon = (ImageView) headerView.findViewById(R.id.is_vip);
			positionIcon = (ImageView) headerView
					.findViewById(R.id.position_pic);
			fillTextLay(topicInfo, smallImagesSize, bigImagesSize);
			textAvatar.setOnClickListener(this);
		} else if (topicInfo.getPost_audio() != null) {
			textTopicLay.setVisibility(View.GONE);
			voiceTopicLay.setVisibility(View.VISIBLE);
			voicePostTime = (TextView) headerView
					.findViewById(R.id.voice_topic_post_time);
			voiceUserAvatar = (RemoteImageView) headerView
					.findViewById(R.id.voice_topic_poster_avatar);
			voiceUserName = (TextView) headerView
					.findViewById(R.id.voice_topic_user_name);
			voiceAnimi = (ImageView) headerView
					.findViewById(R.id.voice_play_animi);
			voicePlayBtn = (Button) headerView.findViewById(R.id.voice_play);
			voiceTime = (TextView) headerView
					.findViewById(R.id.voice_duration_time);
			// The play animation is the background of voiceAnimi; fillVoiceLay and onClick start
			// and stop it.
			playDance = (AnimationDrawable) voiceAnimi.getBackground();
			voiceUserAvatar.setOnClickListener(this);
			voicePlayBtn.setOnClickListener(this);
			fillVoiceLay(topicInfo);
		}
	}

	/**
	 * Styles the voice header for the author's VIP state, role, gender, level, time and clip
	 * length, and starts playback at once when shouldOpenVoice is set.
	 */
	private void fillVoiceLay(PostItem item) {
		voiceUserAvatar.setPreProcessor(new RoundImageProcessor());
		voiceUserAvatar.setDefaultImageResource(R.drawable.union_def_avatar_b);
		if (isVIP(topicInfo.getIs_vip())) {
			voiceUserName.setTextColor(getActivity().getResources().getColor(
					R.color.vip_name_color));
			voiceIsVip.setVisibility(View.VISIBLE);
		} else {
			voiceUserName.setTextColor(getActivity().getResources().getColor(
					R.color.pc_dark_grey));
			voiceIsVip.setVisibility(View.GONE);
		}
		String rolId = item.getRole_id();
		// Roles "1" to "3" get a badge and any other non-null role hides it; a null role leaves
		// the badge as the layout sets it.
		if (rolId != null) {
			voicePosition.setVisibility(View.VISIBLE);
			if (rolId.equals("1")) {
				voicePosition.setBackgroundResource(R.drawable.leader_icon);
			} else if (rolId.equals("2")) {
				voicePosition
						.setBackgroundResource(R.drawable.deputy_leader_icon);
			} else if (rolId.equals("3")) {
				voicePosition
						.setBackgroundResource(R.drawable.dhammapala_icon);
			} else {
				voicePosition.setVisibility(View.GONE);
			}
		}
		// Gender 0 picks the girl icon and every other value the boy icon.
		if (item.getGender() == 0) {
			voiceGender.setImageResource(R.drawable.icon_pop_girl);
		} else {
			voiceGender.setImageResource(R.drawable.icon_pop_boy);
		}
		voiceLv.setText("LV " + item.getLv());
		String postTime = DateUtil.getPostTimeFormat(item.getPost_time());
		voicePostTime.setText(postTime);
		voiceUserAvatar.setImageUri(item.getPost_user_img());
		voiceUserName.setText(item.getPost_nickname());
		String strTime = item.getDuration();
		try {
			// A null duration counts as 0; a non-numeric one throws inside the try, so the label
			// keeps its layout text.
			String timeDuration = DateUtil.hmsTime(strTime != null ? Integer
					.parseInt(strTime) : 0);
			voiceTime.setText(timeDuration);
		} catch (Exception e) {
			// a malformed duration leaves the time label unset
		}

		if (shouldOpenVoice) {
			if (voiceAnimi != null) {
				voiceAnimi.setVisibility(View.VISIBLE);
			}
			player = new SoundPlayer(topicInfo.getPost_audio());
			player.play();
			// When playback ends, the player is released and cleared so that a later tap on the
			// play button starts fresh, and the button goes back to its start image.
			player.setOnPlayEndListener(new SoundPlayer.OnPlayEndListener() {

				@Override
				public void onPlayEnd() {
					player.release();
					player = null;
					if (playDance != null) {
						playDance.stop();
					}
					voicePlayBtn
							.setBackgroundResource(R.drawable.btn_voic_start);
				}
			});
			// playDance was set in initHeaderView just before this method is called, so it is not
			// null-checked here.
			playDance.start();
			voicePlayBtn.setBackgroundResource(R.drawable.btn_voice_pause);
		}
	}

	/**
	 * Fills the image-post header and adds one RemoteImageView per big image URL. If there are no
	 * big URLs the picture area is cleared, even when small URLs exist.
	 */
	private void fillTextLay(PostItem item, String[] smallImagesSize,
			String[] bigImagesSize) {
		textAvatar.setPreProcessor(new RoundImageProcessor());
		textAvatar.setDefaultImageResource(R.drawable.union_def_avatar_s);
		if (isVIP(topicInfo.getIs_vip())) {
			textUserName.setTextColor(getActivity().getResources().getColor(
					R.color.vip_name_color));
			vipIcon.setVisibility(View.VISIBLE);
		} else {
			textUserName.setTextColor(getActivity().getResources().getColor(
					R.color.pc_dark_grey));
			vipIcon.setVisibility(View.GONE);
		}

		String rolId = item.getRole_id();
		if (rolId != null) {
			positionIcon.setVisibility(View.VISIBLE);
			if (rolId.equals("1")) {
				positionIcon.setBackgroundResource(R.drawable.leader_icon);
			} else if (rolId.equals("2")) {
				positionIcon
						.setBackgroundResource(R.drawable.deputy_leader_icon);
			} else if (rolId.equals("3")) {
				positionIcon.setBackgroundResource(R.drawable.dhammapala_icon);
			} else {
				positionIcon.setVisibility(View.GONE);
			}
		}
		if (item.getGender() == 0) {
			genderPic.setImageResource(R.drawable.icon_pop_girl);
		} else {
			genderPic.setImageResource(R.drawable.icon_pop_boy);
		}
		lvText.setText("LV " + item.getLv());

		textAvatar.setImageUri(item.getPost_user_img());
		textUserName.setText(item.getPost_nickname());
		String postTime = DateUtil.getPostTimeFormat(item.getPost_time());
		textPostTime.setText(postTime);
		textContent.setText(item.getPost_content());
		if (bigImagesSize == null || bigImagesSize.equals("")) {
			replyPicLay.removeAllViews();
			return;
		}
		String[] imagesSize = smallImagesSize;
		final String[] BigImagesSize = bigImagesSize;
		replyPicLay.removeAllViews();
		int padding = getActivity().getResources().getDimensionPixelSize(
				R.dimen.avatar_smallpaading);
		// Each image fills the width with wrap-content height and a top and right margin, and it
		// is tagged with its index.
		for (int i = 0; i < BigImagesSize.length; i++) {
			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(-1,
					-2);
			lps.setMargins(0, padding, padding, 0);
			RemoteImageView imageView = new RemoteImageView(getActivity());
			imageView.setDefaultImageResource(R.drawable.alubmlay_def_pic);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageUri(BigImagesSize[i]);
			imageView.setTag(i);
			imageView.setLayoutParams(lps);
			// Tapping image i opens the photo pager at index i.
			albumsInitPostion(i, imagesSize, BigImagesSize, imageView);
			replyPicLay.addView(imageView);
		}
	}

	/**
	 * The listener copies both URL arrays only when tapped; a null small array gives an empty
	 * small list.
	 */
	private void albumsInitPostion(final int postion, final String[] imagesSize,
			final String[] BigImagesSize, RemoteImageView imageView) {
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<String> urls = new ArrayList<String>();
				ArrayList<String> smallUrls = new ArrayList<String>();
				for (int j = 0; j < BigImagesSize.length; j++) {
					urls.add(BigImagesSize[j]);
				}
				for (int k = 0; imagesSize != null && k < imagesSize.length; k++) {
					smallUrls.add(imagesSize[k]);
				}
				PhotoPagerActivity.launcher(getActivity(), urls, smallUrls,
						postion, false, "话题相册");
			}
		});
	}

	@Override
	public void onActionBarItemClick(View item, int position) {
		super.onActionBarItemClick(item, position);
	}

	private boolean isVIP(int vip) {
		// Only the value 1 counts as VIP.
		if (vip == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Dispatches clicks from the bottom bar, the header avatars, the images, the play button, the
	 * praise user row and both delete buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.post_praiselay:
			topPraiseOrCancel();
			break;
		case R.id.post_replylay:
			changeToReply();
			break;
		case R.id.text_topic_poster_avatar:
			toPostUserHome(userId);
			break;
		case R.id.text_topic_lay_3:
			// Opens the pager at the first image directly; this overload reads smallImagesSize
			// without a null check.
			albumsInitPostion(0, smallImagesSize, bigImagesSize);
			break;
		case R.id.voice_topic_poster_avatar:
			toPostUserHome(userId);
			break;
		// Play button states: with no player it creates one, plays and animates. While playing it
		// pauses and stops the animation. When paused it resumes and restarts the animation. If
		// the animation is still running while the player is not playing, it stops both and drops
		// the player.
		case R.id.voice_play:
			if (player == null) {
				if (voiceAnimi != null) {
					voiceAnimi.setVisibility(View.VISIBLE);
				}
				player = new SoundPlayer(topicInfo.getPost_audio());
				player.play();
				player.setOnPlayEndListener(new SoundPlayer.OnPlayEndListener() {

					@Override
					public void onPlayEnd() {
						player.release();
						player = null;
						if (playDance != null) {
							playDance.stop();
						}
						voicePlayBtn
								.setBackgroundResource(R.drawable.btn_voic_start);
					}
				});
				if (playDance != null) {
					playDance.start();
				}
				voicePlayBtn.setBackgroundResource(R.drawable.btn_voice_pause);
				break;
			} else {
				if (player.isPlaying()) {
					player.toggle();
					if (playDance != null) {
						playDance.stop();
					}
					voicePlayBtn.setBackgroundResource(R.drawable.btn_voic_start);
					break;
				}
			}
			if (playDance != null) {
				if (playDance.isRunning()) {
					playDance.stop();
					voicePlayBtn.setBackgroundResource(R.drawable.btn_voic_start);
					player.release();
					player = null;
					break;
				}
				player.toggle();
				voicePlayBtn.setBackgroundResource(R.drawable.btn_voice_pause);
				playDance.start();
			}
			break;
		case R.id.praise_user_lay:
			// The praise user list is skipped only when there are no praises and postHate is
			// exactly "0".
			if (topicInfo.getPost_praise() <= 0
					&& !TextUtils.isEmpty(postHate) && postHate.equals("0")) {
				return;
			}
			PraiseUserFragment fragment = new PraiseUserFragment();
			Bundle bundle = new Bundle();
			bundle.putString("baseParameter", topicInfo.getPost_id());
			bundle.putString("praise_counts",
					String.valueOf(topicInfo.getPost_praise()));
			bundle.putString("userid", getUser().getId());
			fragment.setArguments(bundle);
			changeContent(fragment);
			break;
		case R.id.delete_post_btn:
			delete();
			break;
		case R.id.voice_delete_post_btn:
			delete();
			break;
		}
	}

	/**
	 * The viewer's own post is deleted at once with a fixed reason. Otherwise a user whose account
	 * role is 1 to 3 picks a reason in DeletePostDialog; anyone else gets nothing. This check uses
	 * getUser().getRoleId(), not myRolId.
	 */
	private void delete() {
		if (canDeleteByUserSelf) {
			deletePost("自删");
		} else {
			if (getUser().getRoleId() >= 1 && getUser().getRoleId() <= 3) {
				DeletePostDialog dialog = new DeletePostDialog(getActivity());
				dialog.setOnDeleteButtonClickedListener(new DeletePostDialog.OnDeleteButtonClickedListener() {

					@Override
					public void onDeleteButtonClick(String reason) {
						deletePost(reason);
					}
				});
				dialog.show();
			}
		}
	}

	/**
	 * Queues the fans085 delete with op 1 and broadcasts "delete_action" at once, before any
	 * reply. Leaving the screen waits for success in doStuffWithResult.
	 */
	private void deletePost(String reason) {
		DeletePost body = new DeletePost();
		body.setOp(1);
		body.setPost_id(topicInfo.getPost_id());
		body.setRemark(reason);
		asynRequest(new FansApiRequest(RequestHeader.create("fans085"), body));
		Intent intent = new Intent();
		intent.setAction("delete_action");
		getActivity().sendBroadcast(intent);
	}

	/**
	 * Sends op "1" only when Is_praise is non-null and not "1"; the counter changes only after the
	 * server answers, in doStuffWithResult.
	 */
	private void topPraiseOrCancel() {
		String praiseOrder;
		if (topicInfo.getIs_praise() != null
				&& !topicInfo.getIs_praise().equals("1")) {
			praiseOrder = "1";
			PraiseTopPost post = new PraiseTopPost();
			post.setOp(praiseOrder);
			post.setPost_id(topicInfo.getPost_id());
			FansApiRequest apiRequest = new FansApiRequest(new RequestHeader(
					isAD ? "fans036" : "fans084", getUser().getId()), post);
			asynRequest(apiRequest);
		}
	}

	/**
	 * Opens the photo pager at once with both URL lists; imagesSize must not be null here.
	 */
	private void albumsInitPostion(final int postion, final String[] imagesSize,
			final String[] BigImagesSize) {
		ArrayList<String> urls = new ArrayList<String>();
		ArrayList<String> smallUrls = new ArrayList<String>();
		for (int j = 0; j < BigImagesSize.length; j++) {
			urls.add(BigImagesSize[j]);
		}
		for (int k = 0; k < imagesSize.length; k++) {
			smallUrls.add(imagesSize[k]);
		}
		PhotoPagerActivity.launcher(getActivity(), urls, smallUrls, postion,
				false, "话题相册");
	}

	private void toPostUserHome(String userId) {
		// No user page opens for the viewer's own id or for id "100000"; userId must not be null.
		if (userId.equals(getUser().getId()) || userId.equals("100000")) {
			return;
		}
		UsesHomerFragment fragment = new UsesHomerFragment();
		setArguments(fragment, userId);
		changeContent(fragment);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if (request.getMethod().equals("fans084")
				|| request.getMethod().equals("fans036")) {
			// The count goes up only while Is_praise is still "0". Example: praise 5 with
			// Is_praise "0" becomes 6 and "1", and a second response adds nothing.
			if (topicInfo.getIs_praise() != null
					&& topicInfo.getIs_praise().equals("0")) {
				topicInfo.setIs_praise("1");
				topicInfo.setPost_praise(topicInfo.getPost_praise() + 1);
			}
			setBottomToolShow();
		}
		if (request.getMethod().equals("fans085")) {
			// For a self-deleted post a "delete_success" flag is cached, then the fragment goes
			// back.
			if (canDeleteByUserSelf) {
				FansApplaction.getInstance().quickCache("delete_success", "1");
			}
			back();
		}
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		// Only delete failures show the server's message before the base class handles the error.
		if ("fans085".equals(request.getMethod())) {
			ToastMaster.popToast(getActivity(), error.getMessage());
		}
		super.onRequestFailed(request, error);
	}

	/**
	 * No per-page work is needed; the filler appends pages itself.
	 */
	@Override
	public void onFilled(int currentPage, boolean hasNextPage,
			org.fans.http.frame.packet.PageableRequest currentRequest,
			ApiResponse<?> response) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored entirely, and the base class is not called for
		// them.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == POST_DETAIL_DATA) {
				PostReplayItem item = (PostReplayItem) data
						.getSerializableExtra("extra_replypost_item");
				// The returned reply goes straight into the shared items list, so it shows without
				// a reload.
				items.add(item);
				adapter.notifyDataSetChanged();
				// The count is read back from the TextView, so its text must be a plain integer;
				// for example "7" becomes "8".
				postCounts.setText(String.valueOf(Integer.parseInt(postCounts
						.getText().toString()) + 1));
				// Replies to one's own post send no notification.
				if (topicInfo.getPost_user_id() != null
						&& topicInfo.getPost_user_id()
								.equals(getUser().getId())) {
					return;
				}
				String postid = item.getPost_id();
				String postsid = item.getReply_id();
				// Tells the post author about the new reply through an XMPP IQ on channel "1",
				// then caches a flag asking the union main screen to refresh.
				PostReply reply = new PostReply();
				reply.setPostid(postid);
				reply.setReplyid(postsid);
				reply.setChannelid("1");
				reply.setTo(Utils.complateUserJid(topicInfo.getPost_user_id(),
						true));
				FansApplaction.getInstance().getXmppClient().sendIq(reply);
				FansApplaction.getInstance().quickCache(
						"should_update_unionmain", true);
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Releases the voice player, stops the animation and stops any reply voice in the adapter, so
	 * audio does not continue after the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		if (player != null) {
			player.release();
		}
		if (playDance != null) {
			playDance.stop();
		}
		if (adapter != null) {
			adapter.releaseVoicePlay();
		}
		super.onDestroy();
	}
}
