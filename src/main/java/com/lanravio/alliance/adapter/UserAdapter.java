/*
 * Renders voters with a rounded avatar, nickname and VIP marker, reusing row views through a
 * private ViewHolder kept in the view tag; the stored Context supplies the two name colors.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.VoteUser;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.widget.RemoteImageView;

public class UserAdapter extends BaseListAdapter<VoteUser> {
	private Context context;
	
	public UserAdapter(Context context) {
		super(context);
		this.context=context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoteUser item = mList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.item_user, null);
			viewHolder.userAvater = (RemoteImageView) convertView
					.findViewById(R.id.users_avatar);
			viewHolder.userName = (TextView) convertView
					.findViewById(R.id.users_name);
			viewHolder.vipIcon=(ImageView)convertView.findViewById(R.id.is_vip);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both branches set color and icon visibility because a recycled row keeps whatever the
		// previous voter's row set; only is_vip equal to 1 counts as VIP.
		if(item.getIs_vip()==1){
			viewHolder.userName.setTextColor(context.getResources().getColor(R.color.vip_name_color));
			viewHolder.vipIcon.setVisibility(View.VISIBLE);
		}else{
			viewHolder.userName.setTextColor(context.getResources().getColor(R.color.pc_dark_grey));
			viewHolder.vipIcon.setVisibility(View.GONE);
		}
		// The processor is assigned on each bind before the URI so the image loaded for this voter
		// is rounded.
		viewHolder.userAvater.setPostProcessor(new RoundImageProcessor());
		viewHolder.userAvater.setImageUri(item.getVote_user_img());
		viewHolder.userName.setText(item.getVote_nickname());
		return convertView;
	}

	private class ViewHolder {
		private RemoteImageView userAvater;
		private TextView userName;
		private ImageView vipIcon;
	}
}
