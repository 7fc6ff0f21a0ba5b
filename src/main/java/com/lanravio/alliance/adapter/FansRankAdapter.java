/*
 * Binds fan ranking entries to list rows. The first three positions get crown, silver and bronze
 * medal backgrounds, and later rows show their one-based rank number. getView reads the entry at a
 * position and asks getItemViewType for its type. It reuses a recycled row only when the holder's
 * type matches, then fills name, avatar, energy, honor and VIP styling. setRankType picks weekly
 * or overall honor and affects rows bound after it is called.
 */
package com.lanravio.alliance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.FansItem;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.widget.RemoteImageView;

public class FansRankAdapter extends BaseListAdapter<FansItem> {

	/**
	 * View type codes returned by getItemViewType and kept in each holder: position 0 maps to 1, 1
	 * to 2, 2 to 3, and every later position to 0.
	 */
	int NORMAL = 0;
	int FIRST_MEDAL = 1;
	int SECOND_MEDAL = 2;
	int THIRD_MEDAL = 3;
    private Activity context;
    private int rankType;
	public FansRankAdapter(Activity context) {
		super(context);
		this.context = context;
	}
	@Override
	public int getItemViewType(int position) {
	
		return position == 0 ? FIRST_MEDAL : position == 1 ? SECOND_MEDAL
				: position == 2 ? THIRD_MEDAL : NORMAL;
	}

	public void setRankType(int type) {
		this.rankType = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FansItem member = (FansItem) getItemList().get(position);
		int currentType = getItemViewType(position);
		ViewHolder holder;
		// A recycled row is reused only if its tag is a holder of the same type, so a medal
		// background set on a top-three row never carries into a numbered row, whose branch only
		// sets text.
		if (convertView == null || convertView.getTag() == null
				|| ((ViewHolder) convertView.getTag()).type != currentType) {
			holder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.item_fans_rank, null);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.userImage = (RemoteImageView) convertView
					.findViewById(R.id.user_avatar);
			holder.loveEnergy = (TextView) convertView
					.findViewById(R.id.user_loveEnergy);
			holder.honorValue = (TextView) convertView
					.findViewById(R.id.user_honor);
			holder.medal = (TextView) convertView
					.findViewById(R.id.rank_medal_pic2);
			holder.rankTimeType = (TextView) convertView
					.findViewById(R.id.rank_time_types);
			holder.vipIcon = (ImageView) convertView.findViewById(R.id.is_vip);
			holder.type = currentType;
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
			if (member != null) {
				if (currentType == FIRST_MEDAL) {
					holder.medal.setBackgroundResource(R.drawable.rank_crown_pic);
				} else if (currentType == SECOND_MEDAL) {
					holder.medal.setBackgroundResource(R.drawable.rank_silver_medal);
				} else if (currentType == THIRD_MEDAL) {
					holder.medal.setBackgroundResource(R.drawable.rank_bronze_medal);
				} else if (currentType == NORMAL) {
					// Rank text is one-based: position 5 shows "6".
					holder.medal.setText(position + 1 + "");
				}
							
				// Type 1 relabels the row as weekly honor and shows the weekly value; any other
				// value shows the overall honor value and leaves the label text untouched.
				if(rankType ==1){
					holder.rankTimeType.setText("周荣誉:");
					holder.honorValue.setText(member.getWeek_honor_value());
				}else{
					holder.honorValue.setText(member.getHonor_value());
				}
				
				// Only an is_vip of exactly 1 shows the icon and the VIP name colour; every other
				// value hides the icon and uses grey.
				if (member.getIs_vip() == 1) {
					holder.vipIcon.setVisibility(View.VISIBLE);
					holder.nickName.setTextColor(context.getResources().getColor(R.color.vip_name_color));
				} else {
					holder.vipIcon.setVisibility(View.GONE);
					holder.nickName.setTextColor(context.getResources().getColor(R.color.pc_gray));
				}
				holder.nickName.setText(member.getNick_name());
				holder.userImage.setPostProcessor(new RoundImageProcessor());
				holder.userImage.setImageUri(member.getUser_img_s());
				holder.loveEnergy.setText(member.getPower_value());
			}
		return convertView;
	}
	
	

	class ViewHolder {
		TextView nickName;
		RemoteImageView userImage;
		TextView loveEnergy;
		TextView honorValue;
		TextView medal;
		TextView rankTimeType;
		ImageView vipIcon;
		/**
		 * The view type this row was inflated for, compared against the current position's type
		 * before reuse.
		 */
		int type;
	}
	

	
}
