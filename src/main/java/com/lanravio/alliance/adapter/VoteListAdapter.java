/*
 * Builds one vote card per VoteItem and casts votes from it through the inherited request helper.
 * getView binds the poster's rounded avatar, the nickname coloured for VIPs, the title and a
 * relative time, then rebuilds the choice rows from scratch through choiceView. On a card not yet
 * voted, a tap on a choice calls vote, which stores the pending item and choice in two fields and
 * sends fans092. doStuffWithResult then applies the vote locally, while onRequestFailed clears the
 * pending fields. Taps on the avatar and on the participant count go to listeners set by the
 * caller.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.alliance.R;
import com.lanravio.alliance.User;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.Vote;
import com.lanravio.alliance.api.response.VoteChoice;
import com.lanravio.alliance.api.response.VoteItem;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.widget.RemoteImageView;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

/**
 * 投票卡片：发起人头像、昵称、标题和各选项。没投过时点选项投票（fans092），投过后显示各选项的票数比例
 * 和自己的选择；点参与人数查看投票用户。
 */
public class VoteListAdapter extends NetworkAdapter<VoteItem> {
	/**
	 * Sent as union_id with each vote; may be null, as MyVoteListAdapter passes it.
	 */
	private String unionId;
	/**
	 * The voter; its id goes into the fans092 header.
	 */
	private User user;
	private OnAvatarClickListener onAvatarClickListener;
	private OnVoteCountItemListener onVoteCountItemListener;

	public VoteListAdapter(Context context, String unionId, User user) {
		super(context);
		this.unionId = unionId;
		this.user = user;
	}

	public void setOnAvatarClickListener(OnAvatarClickListener onAvatarClickListener) {
		this.onAvatarClickListener = onAvatarClickListener;
	}

	public void setOnVoteItemClickListener(OnVoteCountItemListener onVoteCountItemListener) {
		this.onVoteCountItemListener = onVoteCountItemListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_vote_card, null);
		}
		final VoteItem item = mList.get(position);
		RemoteImageView avatar = (RemoteImageView) convertView.findViewById(R.id.vote_avatar);
		avatar.setDefaultImageResource(R.drawable.no_pic_avatar);
		avatar.setPostProcessor(new RoundImageProcessor());
		avatar.setImageUri(item.getVote_user_img());
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onAvatarClickListener != null) {
					onAvatarClickListener.onAvatarClick(item.getVote_user_id());
				}
			}
		});
		TextView nickname = (TextView) convertView.findViewById(R.id.vote_nickname);
		nickname.setText(item.getVote_nickname());
		// Only an is_vip value of exactly 1 counts as VIP; any other value gets the grey name and
		// a hidden badge.
		boolean vip = item.getIs_vip() == 1;
		nickname.setTextColor(mContext.getResources().getColor(vip ? R.color.vip_name_color : R.color.pc_dark_grey));
		((ImageView) convertView.findViewById(R.id.vote_vip)).setVisibility(vip ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.vote_title)).setText(item.getVote_title());
		// A null time shows empty text instead of being passed to DateUtil.
		String time = item.getVote_time();
		((TextView) convertView.findViewById(R.id.vote_time)).setText(time != null ? DateUtil.getDiffDiscBBs(time, mContext) : "");

		LinearLayout choices = (LinearLayout) convertView.findViewById(R.id.vote_choices);
		// Choice rows are inflated anew on every bind, so a recycled card must first drop the rows
		// of the previous item.
		choices.removeAllViews();
		if (item.getVote_items() != null) {
			for (final VoteChoice choice : item.getVote_items()) {
				choices.addView(choiceView(item, choice));
			}
		}
		TextView sum = (TextView) convertView.findViewById(R.id.vote_sum);
		sum.setText(mContext.getString(R.string.vote_sum, item.getVote_sum()));
		sum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onVoteCountItemListener != null) {
					onVoteCountItemListener.onVoteCountItemClick(position);
				}
			}
		});
		// Hidden on every bind; MyVoteListAdapter shows it again after calling this method.
		convertView.findViewById(R.id.vote_delete).setVisibility(View.GONE);
		return convertView;
	}

	private View choiceView(final VoteItem item, final VoteChoice choice) {
		View view = getInflater().inflate(R.layout.item_vote_choice, null);
		TextView content = (TextView) view.findViewById(R.id.vote_choice_content);
		ProgressBar bar = (ProgressBar) view.findViewById(R.id.vote_choice_bar);
		TextView count = (TextView) view.findViewById(R.id.vote_choice_count);
		// The tick marks the user's own choice and is decided apart from isVoted.
		boolean mine = item.getVote_user_choice() == choice.getVote_choice();
		content.setText(mine ? "✔ " + choice.getContent() : choice.getContent());
		if (item.isVoted()) {
			bar.setVisibility(View.VISIBLE);
			bar.setMax(100);
			// The percentage uses integer division: 3 votes out of 8 gives 300 / 8 = 37. A sum of
			// 0 shows 0 instead of dividing by zero.
			bar.setProgress(item.getVote_sum() > 0 ? choice.getCount() * 100 / item.getVote_sum() : 0);
			count.setText(String.valueOf(choice.getCount()));
			view.setOnClickListener(null);
			view.setClickable(false);
		} else {
			bar.setVisibility(View.GONE);
			count.setText("");
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vote(item, choice);
				}
			});
		}
		return view;
	}

	/**
	 * The pending vote; non-null from sending fans092 until its answer or failure arrives.
	 */
	private VoteItem votingItem;
	private VoteChoice votingChoice;

	/** 投一票：选项从 1 开始 */
	private void vote(VoteItem item, VoteChoice choice) {
		// Only one vote may be in flight across the whole adapter; taps made meanwhile are
		// ignored.
		if (votingItem != null) {
			return;
		}
		votingItem = item;
		votingChoice = choice;
		Vote body = new Vote();
		body.setVote_id(item.getVote_id());
		body.setVote_choice(choice.getVote_choice());
		body.setUnion_id(unionId);
		asynRequest(new FansApiRequest(new RequestHeader("fans092", user.getId()), body));
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if ("fans092".equals(request.getMethod()) && votingItem != null) {
			// The count, the sum and the user's own choice are updated in place instead of
			// reloading, so a choice at 3 of 8 becomes 4 of 9.
			votingChoice.setCount(votingChoice.getCount() + 1);
			votingItem.setVote_sum(votingItem.getVote_sum() + 1);
			votingItem.setVote_user_choice(votingChoice.getVote_choice());
			votingItem = null;
			votingChoice = null;
			ToastMaster.popToast(mContext, mContext.getString(R.string.vote_success));
			notifyDataSetChanged();
		}
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		// Clearing the pending fields on failure lets the next tap on a choice send a vote again.
		if ("fans092".equals(request.getMethod())) {
			votingItem = null;
			votingChoice = null;
			ToastMaster.popToast(mContext, mContext.getString(R.string.vote_failed));
		}
	}

	public interface OnAvatarClickListener {
		void onAvatarClick(String userId);
	}

	public interface OnVoteCountItemListener {
		void onVoteCountItemClick(int position);
	}
}
