/*
 * Renders the talent ranking list from TalentUserItem entries. Each row has a rank number or top
 * badge, a round avatar, a nickname coloured by VIP status, a role icon, a post count and a praise
 * count. Every bind resets each view that depends on the item, including visibility, background
 * and icon, so recycled rows from the ViewHolder cache never keep state from an earlier user.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.TalentUserItem;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.widget.RemoteImageView;

public class TalentRankListAdapter extends BaseListAdapter<TalentUserItem> {

	private int type;

	public TalentRankListAdapter(Context context) {
		super(context);
	}

	public void setRankType(int type) {
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		TalentUserItem items = getItemList().get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.item_talent_rank_list, null);
			holder.talentRankingNum = (TextView) convertView.findViewById(R.id.talent_ranking_num);
			holder.talentUserAvatar = (RemoteImageView) convertView.findViewById(R.id.talent_user);
			holder.talentUserName = (TextView) convertView.findViewById(R.id.talent_user_name);
			holder.postCounts = (TextView) convertView.findViewById(R.id.post_counts);
			holder.likeCounts = (TextView) convertView.findViewById(R.id.like_counts);
			holder.vipIcon = (ImageView) convertView.findViewById(R.id.is_vip);
			holder.position = (ImageView) convertView.findViewById(R.id.position_pic);
			// The round processor is attached once, at inflation, and the reused avatar view keeps
			// it for every URI set on it later.
			holder.talentUserAvatar.setPreProcessor(new RoundImageProcessor());

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// VIP status sets the name colour and the badge visibility together, so the two always
		// agree on a row.
		if (isVIP(items.getIs_vip())) {
			holder.talentUserName.setTextColor(mContext.getResources().getColor(R.color.vip_name_color));
			holder.vipIcon.setVisibility(View.VISIBLE);

		} else {
			holder.talentUserName
					.setTextColor(mContext.getResources().getColor(R.color.pc_dark_grey));
			holder.vipIcon.setVisibility(View.GONE);

		}
		/** roleId 为 4 时隐藏职位图标 ***/
		String roleId = items.getRole_id();

		// Role "4" hides the icon, and "1", "2" and "3" pick the leader, deputy leader and
		// dhammapala_icon images. A null or any other id leaves the icon visible with its image
		// cleared.
		if (roleId != null && roleId.equals("4")) {
			holder.position.setVisibility(View.GONE);
		} else {
			holder.position.setVisibility(View.VISIBLE);
			// The image is cleared first so that a recycled row whose new role matches none of the
			// branches below shows no icon left over from its previous user.
			holder.position.setImageDrawable(null);

			if (roleId != null && roleId.equals("1"))
				holder.position.setImageResource(R.drawable.leader_icon);
			if (roleId != null && roleId.equals("2"))
				holder.position.setImageResource(R.drawable.deputy_leader_icon);
			if (roleId != null && roleId.equals("3"))
				holder.position.setImageResource(R.drawable.dhammapala_icon);
		}

		// Rank "1" gets the badge drawable with empty text. Any other value, null included,
		// removes the background with colour 0 and shows the raw rank text, for example "5".
		if ("1".equals(items.getPraise_top())) {
			holder.talentRankingNum.setBackgroundResource(R.drawable.ic_inset_talent_no_1);
			holder.talentRankingNum.setText("");
		} else {
			holder.talentRankingNum.setBackgroundColor(0);
			holder.talentRankingNum.setText(items.getPraise_top());
		}

		holder.talentUserAvatar.setImageUri(items.getUser_img_s());
		holder.talentUserName.setText(items.getNick_name());
		holder.postCounts.setText("发帖:" + items.getPostcount());
		holder.likeCounts.setText(items.getPraise_count());

		return convertView;
	}

	private class ViewHolder {
		private RemoteImageView talentUserAvatar;
		private TextView talentUserName;
		private TextView postCounts;
		private TextView likeCounts;
		private TextView talentRankingNum;
		private ImageView vipIcon;
		private ImageView position;
	}

	/**
	 * Any value except "0" counts as VIP, so "1", "2" or an empty string all show the badge. The
	 * value must not be null.
	 */
	private boolean isVIP(String is_vip_value) {

		return !is_vip_value.equals("0");
	}
}
