/*
 * Binds a list of hot posts to rows that show either an image/text layout or a voice layout, and
 * forwards row clicks to a registered callback. getView splits the post's big and small image
 * fields on "@X@", reuses or builds a ViewHolder, and picks a layout from which fields are
 * present. The image/text layout gets the author, time, content, picture count, thumbnail and
 * counters. The voice layout gets the author, time, formatted duration and counters, and wires the
 * play button and avatar to the callback. Clicks only report the row position; the callback set
 * through setOnHotItemCallBack does the handling.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.PostItem;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.media.SoundPlayer;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

public class HotAdapter extends BaseListAdapter<PostItem> {

	private int IS_VOICE_TOPIC = -1;
	private List<SoundPlayer> players = new ArrayList<>();

	private class ViewHolder {

		private LinearLayout textTopicLay;
		private LinearLayout voiceTopicLay;
		private RemoteImageView mainPic;
		private RemoteImageView userAvatar;
		private TextView userName;
		private TextView postTime;
		private TextView postContent;
		private TextView picCounts;
		private TextView praiseCounts;
		private TextView noFeltCounts;

		// voice topic views
		private TextView voicePostTime;
		private TextView voiceUserName;
		private TextView voiceTime;
		private TextView vPraiseCounts;
		private TextView vNofeltCounts;
		private RemoteImageView voiceUserAvatar;
		private ImageView voiceAnimi;
		private Button voicePlayBtn;

	}

	public HotAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		PostItem hotItem = getItemList().get(position);
		final ViewHolder holder;
		String[] bigImagesSize = null;
		String[] smallImagesSize = null;

		if (!TextUtils.isEmpty(hotItem.getPost_img_b())
				|| !TextUtils.isEmpty(hotItem.getPost_img_s())) {

			if (!TextUtils.isEmpty(hotItem.getPost_img_b())) {
				bigImagesSize = hotItem.getPost_img_b().split("@X@");
			}
			if (!TextUtils.isEmpty(hotItem.getPost_img_s())) {
				smallImagesSize = hotItem.getPost_img_s().split("@X@");
			}
		}

		// Views from both layouts are looked up once per inflated row and kept in the tag, because
		// a recycled row may switch between the text and the voice layout.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.item_hot_main, null);

			holder.textTopicLay = (LinearLayout) convertView
					.findViewById(R.id.text_topic);
			holder.voiceTopicLay = (LinearLayout) convertView
					.findViewById(R.id.voice_topic);
			holder.mainPic = (RemoteImageView) convertView
					.findViewById(R.id.hot_main_pic);
			holder.mainPic.setDefaultImageResource(R.drawable.topic_def_pic_s);
			holder.userAvatar = (RemoteImageView) convertView
					.findViewById(R.id.hot_poster_avatar);
			holder.userName = (TextView) convertView
					.findViewById(R.id.hot_user_name);
			holder.postTime = (TextView) convertView
					.findViewById(R.id.hot_post_time);
			holder.postContent = (TextView) convertView
					.findViewById(R.id.hot_post_content);
			holder.picCounts = (TextView) convertView
					.findViewById(R.id.hot_pic_counts);
			holder.praiseCounts = (TextView) convertView
					.findViewById(R.id.hot_praise_counts);
			holder.noFeltCounts = (TextView) convertView
					.findViewById(R.id.no_felt_counts);
			// The round processor never changes, so it is set once at inflation rather than on
			// every bind.
			holder.userAvatar.setPreProcessor(new RoundImageProcessor());

			holder.voicePostTime = (TextView) convertView
					.findViewById(R.id.voice_topic_post_time);
			holder.voiceUserAvatar = (RemoteImageView) convertView
					.findViewById(R.id.voice_topic_poster_avatar);
			holder.voiceUserName = (TextView) convertView
					.findViewById(R.id.voice_topic_user_name);
			holder.voiceTime = (TextView) convertView
					.findViewById(R.id.voice_duration_time);
			holder.voiceAnimi = (ImageView) convertView
					.findViewById(R.id.voice_play_animi);
			holder.voicePlayBtn = (Button) convertView
					.findViewById(R.id.voice_play);
			holder.vPraiseCounts = (TextView) convertView
					.findViewById(R.id.v_hot_praise_counts);
			holder.vNofeltCounts = (TextView) convertView
					.findViewById(R.id.v_no_felt_counts);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Images take precedence over audio: a post with both is shown as an image topic, and a
		// post with neither as a text topic.
		if ((smallImagesSize != null && smallImagesSize.length > 0)
				|| (bigImagesSize != null && bigImagesSize.length > 0)
				|| TextUtils.isEmpty(hotItem.getPost_audio())) {

			// Both visibilities are set on every bind, because a recycled row may still show the
			// other layout.
			holder.textTopicLay.setVisibility(View.VISIBLE);
			holder.voiceTopicLay.setVisibility(View.GONE);

			// Only is_vip == 1 gets the VIP color; the else branch resets recycled rows to grey.
			if (isVIP(hotItem.getIs_vip())) {
				holder.userName.setTextColor(mContext.getResources().getColor(
						R.color.vip_name_color));
			} else {
				holder.userName.setTextColor(mContext.getResources().getColor(
						R.color.pc_dark_grey));
			}

			holder.userAvatar.setImageUri(hotItem.getPost_user_img());
			holder.userName.setText(hotItem.getPost_nickname());

			String postTime = DateUtil.getPostTimeFormat(hotItem.getPost_time());

			holder.postTime.setText(postTime);
			holder.postContent.setText(hotItem.getPost_content());
			// either image list may be missing; fall back to the other one
			String[] countImages = bigImagesSize != null ? bigImagesSize : smallImagesSize;
			// The count comes from the big images when present, e.g. three big URLs give "3P";
			// with no images at all the label is cleared.
			holder.picCounts.setText(countImages != null ? countImages.length + "P" : "");
			// The thumbnail prefers the first small image and otherwise falls back to the first
			// big one; it is null when neither exists.
			holder.mainPic.setImageUri(smallImagesSize != null ? smallImagesSize[0]
					: countImages != null ? bigImagesSize[0] : null);
			holder.praiseCounts.setText(String.valueOf(hotItem
					.getPost_praise()));
			holder.noFeltCounts.setText(hotItem.getPost_hate());

		} else if (!TextUtils.isEmpty(hotItem.getPost_audio())) {

			holder.textTopicLay.setVisibility(View.GONE);
			holder.voiceTopicLay.setVisibility(View.VISIBLE);
			// Unlike the text layout, the voice avatar gets its processor and default image on
			// each bind, not at inflation.
			holder.voiceUserAvatar.setPreProcessor(new RoundImageProcessor());
			holder.voiceUserAvatar
					.setDefaultImageResource(R.drawable.union_def_avatar_s);

			if (isVIP(hotItem.getIs_vip())) {
				holder.voiceUserName.setTextColor(mContext.getResources()
						.getColor(R.color.vip_name_color));
			} else {
				holder.voiceUserName.setTextColor(mContext.getResources()
						.getColor(R.color.pc_dark_grey));
			}

			String postTime = DateUtil.getPostTimeFormat(hotItem.getPost_time());
			holder.voicePostTime.setText(postTime);
			holder.voiceUserAvatar.setImageUri(hotItem.getPost_user_img());
			holder.voiceUserName.setText(hotItem.getPost_nickname());

			String strTime = hotItem.getDuration();
			// A null or empty duration counts as 0 seconds. A non-numeric string makes parseInt throw
			// NumberFormatException.
			int time = !TextUtils.isEmpty(strTime) ? Integer.parseInt(strTime) : 0;
			// The duration is parsed as whole seconds before formatting.
			String timeDuration = DateUtil.hmsTime(time);
			holder.voiceTime.setText(timeDuration);

			AnimationDrawable voiceAnimation = (AnimationDrawable) holder.voiceAnimi
					.getBackground();

			// play voice
			holder.voicePlayBtn.setOnClickListener(new View.OnClickListener() {

				private SoundPlayer player ;
				
				@Override
				public void onClick(View v) {
					
					if (onHotIitemCallBack != null) {
						onHotIitemCallBack.onPlayVoiceClick(position);
					}
				}

			});

			// Only the voice layout's avatar is wired to onHotItemClick here; the text layout's
			// avatar gets no click listener in this method.
			holder.voiceUserAvatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onHotIitemCallBack != null) {
						onHotIitemCallBack.onHotItemClick(position);
					}
				}
			});

			holder.vPraiseCounts.setText(String.valueOf(hotItem
					.getPost_praise()));
			holder.vNofeltCounts.setText(hotItem.getPost_hate());
		}

		return convertView;
	}

	private boolean isVIP(int vip) {
		return vip == 1;
	}

	public void releaseVoicePlay() {

		int size = players.size();
		for (int i = 0; i < size; i++) {
			if (players.get(i) != null) {
				players.get(i).release();
			}
		}

	}

	private boolean isPublish;

	private OnHotIitemCallBack onHotIitemCallBack;

	/**
	 * Until a callback is set, the play and avatar clicks do nothing, because each listener checks
	 * for null.
	 */
	public void setOnHotItemCallBack(OnHotIitemCallBack call) {
		this.onHotIitemCallBack = call;
	}

	public interface OnHotIitemCallBack {
		void onHotItemClick(int position);

		void onPlayVoiceClick(int position);
	}

	public void setIsPublish(boolean isPublish) {
		this.isPublish = isPublish;
	}
}
