/*
 * Lists replies to an idol news post. Each row shows the nickname (VIP-colored with a badge), a
 * relative time, styled content and a round avatar. The first row reveals an extra header frame
 * and the last row swaps in a different divider. Clicks on the reply icon and on the avatar send
 * the row position to a OneTopCallBack.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.IdolNewsPostItem;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.txt.FansText;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.widget.RemoteImageView;

public class IdolNewsPostDetailAdapter extends
		BaseListAdapter<IdolNewsPostItem> {

	private class ViewHolder {

		ImageView vipIcon;
		TextView reply;
		TextView replyDate;
		TextView replyContent;
		ImageView replyIv;
		FrameLayout hotPic;
		View dividView1;
		View dividView2;
		RemoteImageView avatar;

	}

	public IdolNewsPostDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		final IdolNewsPostItem replyItem = (IdolNewsPostItem) getItemList()
				.get(position);
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_idol_news_reply, null);
			holder.reply = (TextView) convertView.findViewById(R.id.reply);
			holder.replyDate = (TextView) convertView
					.findViewById(R.id.reply_date);
			holder.replyContent = (TextView) convertView
					.findViewById(R.id.reply_content);
			holder.replyIv = (ImageView) convertView
					.findViewById(R.id.post_replay_iv);
			holder.hotPic = (FrameLayout) convertView.findViewById(R.id.hot_pic);
			holder.avatar = (RemoteImageView) convertView.findViewById(R.id.replay_avatar);
			holder.vipIcon = (ImageView) convertView.findViewById(R.id.is_vip);
			holder.dividView1 = (View) convertView
					.findViewById(R.id.divid_for_reply1);
			holder.dividView2 = (View) convertView
					.findViewById(R.id.divid_for_reply2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The frame is shown only in row 0. Every other row hides it explicitly, because a
		// recycled row-0 view may come back at another position.
		if (position == 0) {
			holder.hotPic.setVisibility(View.VISIBLE);
		}else {
			holder.hotPic.setVisibility(View.GONE);
		}
		// The last row swaps to the second divider. For example, with 4 replies, position 3 shows
		// dividView2 and positions 0–2 show dividView1.
		if (position == getItemList().size() - 1) {
			holder.dividView1.setVisibility(View.GONE);
			holder.dividView2.setVisibility(View.VISIBLE);
		} else {
			holder.dividView1.setVisibility(View.VISIBLE);
			holder.dividView2.setVisibility(View.GONE);
		}
		// The color and the badge both change with is_vip == 1, and both are reset in the else
		// branch so recycled rows stay correct.
		if (replyItem.getIs_vip() == 1) {
			holder.reply.setTextColor(mContext.getResources().getColor(
					R.color.vip_name_color));
			holder.vipIcon.setVisibility(View.VISIBLE);
		} else {
			holder.reply.setTextColor(mContext.getResources().getColor(
					R.color.pc_dark_grey));
			holder.vipIcon.setVisibility(View.GONE);
		}

		holder.reply.setText(replyItem.getNick_name());
		// The relative date text is built by DateUtil from the add time and needs the context.
		holder.replyDate.setText(DateUtil.getDiffDiscBBs(replyItem.getAdd_time(),
				mContext));
		holder.replyContent.setText(new FansText(replyItem.getContent(),
				3, 22));
		
		// A new processor is attached on each bind, before the URI is set.
		holder.avatar.setPostProcessor(new RoundImageProcessor());
		holder.avatar.setImageUri(replyItem.getUser_img());
		
		// Listeners are replaced on every bind so a recycled view reports its current position,
		// not the one it was inflated for.
		holder.replyIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.SecReplyOnclick(position);
				}
			}
		});
		holder.avatar.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(callBack != null) {
					callBack.onItemAvatar(position);
				}
			}
			
		});

		return convertView;
	}

	public interface OneTopCallBack {
		void SecReplyOnclick(int position);
		void onItemAvatar(int position);
	}

	private OneTopCallBack callBack;

	public void setCallBack(OneTopCallBack callBack) {
		this.callBack = callBack;
	}

}
