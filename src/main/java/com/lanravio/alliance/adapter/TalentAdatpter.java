/*
 * Builds the talent overview rows from TalentMainItem entries, each with a like count, a coloured
 * channel name and four round avatars. Clicks on the first avatar and on the "more" area go to an
 * optional TalentCallBack set through setOnTalentCallBack, and do nothing while none is set. Views
 * are kept in a ViewHolder on the row's tag. Every bind rewrites all text, colours, images and
 * listeners, so a recycled row keeps nothing from its previous item.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.TalentMainItem;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.widget.RemoteImageView;

public class TalentAdatpter extends BaseListAdapter<TalentMainItem> {

	/**
	 * Stays null until setOnTalentCallBack is called. Both click listeners check it at click time,
	 * so a callback set after binding still gets the clicks.
	 */
	private TalentCallBack talentCallBack;

	public TalentAdatpter(Context context) {
		super(context);
	}

	public interface TalentCallBack {
		public void firstUserOnclick(String user_id);

		public void moreRankOnclick(int position);
	}

	public void setOnTalentCallBack(TalentCallBack talentCallBack) {
		this.talentCallBack = talentCallBack;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		final TalentMainItem items = getItemList().get(position);

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = getInflater().inflate(R.layout.item_talent_main, null);
			holder.likeCount = (TextView) convertView.findViewById(R.id.like_counts);
			holder.typeName = (TextView) convertView.findViewById(R.id.talent_type_name);
			// Captured once, before any recolouring, so that channel ids outside "1" to "4" can
			// restore the layout's own colour on a recycled row that an earlier item had tinted.
			holder.typeNameColors = holder.typeName.getTextColors();
			holder.talentUser1 = (RemoteImageView) convertView.findViewById(R.id.talent_first_user);
			holder.talentUser2 = (RemoteImageView) convertView.findViewById(R.id.talent_user2);
			holder.talentUser3 = (RemoteImageView) convertView.findViewById(R.id.talent_user3);
			holder.talentUser4 = (RemoteImageView) convertView.findViewById(R.id.talent_user4);
			holder.moreTalentRank = (LinearLayout) convertView.findViewById(R.id.more_talent_rank);
			// The four avatars of a row share one round processor instance.
			RoundImageProcessor round = new RoundImageProcessor();
			holder.talentUser1.setPreProcessor(round);
			holder.talentUser2.setPreProcessor(round);
			holder.talentUser3.setPreProcessor(round);
			holder.talentUser4.setPreProcessor(round);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null or empty praise count shows "0" rather than leaving the previous row's count.
		if (!TextUtils.isEmpty(items.getPraise_count()))
			holder.likeCount.setText(items.getPraise_count());
		else
			holder.likeCount.setText("0");
		holder.talentUser1.setImageUri(items.getUser_img_1());
		holder.talentUser2.setImageUri(items.getUser_img_2());
		holder.talentUser3.setImageUri(items.getUser_img_3());
		holder.talentUser4.setImageUri(items.getUser_img_4());

		// Channel ids "1" to "4" each get a fixed colour, and other non-null ids get the
		// layout's original colour. A null id shows the placeholder text in pc_gray.
		String type = items.getChannel_id();
		if (type != null) {
			holder.typeName.setText(items.getChannel_name());
			if (type.equals("1"))
				holder.typeName.setTextColor(Color.parseColor("#ffa509"));
			else if (type.equals("2"))
				holder.typeName.setTextColor(Color.parseColor("#00d2ff"));
			else if (type.equals("3"))
				holder.typeName.setTextColor(Color.parseColor("#22eba6"));
			else if (type.equals("4"))
				holder.typeName.setTextColor(Color.parseColor("#5c8bff"));
			else
				holder.typeName.setTextColor(holder.typeNameColors);
		} else {
			holder.typeName.setText("暂无");
			holder.typeName.setTextColor(mContext.getResources().getColor(R.color.pc_gray));
		}

		/**
		 * 第一个用户点击后的跳转
		 */
		holder.talentUser1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (talentCallBack != null) {
					// Reads the user id from the item captured at bind time. The listener is
					// replaced on each bind, so it follows the row's current item.
					talentCallBack.firstUserOnclick(items.getUser_id());
				}
			}
		});

		/**
		 * 更多的点击跳转
		 */
		holder.moreTalentRank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (talentCallBack != null) {
					// Passes the adapter position, not an id, so the receiver has to look the item
					// up in the same list this adapter holds.
					talentCallBack.moreRankOnclick(position);
				}
			}
		});

		return convertView;
	}

	private class ViewHolder {
		private TextView likeCount;
		private TextView typeName;
		private ColorStateList typeNameColors;
		private RemoteImageView talentUser1;
		private RemoteImageView talentUser2;
		private RemoteImageView talentUser3;
		private RemoteImageView talentUser4;
		private LinearLayout moreTalentRank;
	}

}
