/*
 * Lists union members with a rounded avatar, a nickname and, for two specific role ids, a badge
 * image. Each row inflates item_union_manger_number once and caches its views in a ViewHolder
 * stored in the tag. Every bind then sets the badge, avatar and name from the member at that
 * position.
 */
package com.lanravio.alliance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.UnionMember;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.widget.RemoteImageView;

public class UnionMangerNumberAdapter extends BaseListAdapter<UnionMember>{

	public UnionMangerNumberAdapter(Activity context) {
		super(context);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UnionMember item = mList.get(position);
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = getInflater().inflate(R.layout.item_union_manger_number, null);
			viewHolder = new ViewHolder();
			viewHolder.nikeName=(TextView)convertView.findViewById(R.id.number_name_item);
			viewHolder.avatar = (RemoteImageView)convertView.findViewById(R.id.number_avatar_item);
			viewHolder.managerPic=(ImageView)convertView.findViewById(R.id.manager_pic);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Role id 2 shows the deputy_leader badge, 3 shows dhammapala_pic, and any other id hides
		// the badge with GONE; each branch sets visibility explicitly so a recycled row that
		// showed a badge does not keep it for an ordinary member.
		int role_id = item.getRole_id();
		if(role_id==2){
			viewHolder.managerPic.setVisibility(View.VISIBLE);
			viewHolder.managerPic.setImageResource(R.drawable.deputy_leader);
		}else if(role_id==3){
			viewHolder.managerPic.setVisibility(View.VISIBLE);
			viewHolder.managerPic.setImageResource(R.drawable.dhammapala_pic);
		}else{
			viewHolder.managerPic.setVisibility(View.GONE);
		}
		viewHolder.avatar.setPostProcessor(new RoundImageProcessor());
		viewHolder.avatar.setImageUri(item.getAvatar());
		viewHolder.nikeName.setText(item.getNickname());
		return convertView;
	}
	class ViewHolder{
		TextView attentStatu;
		RemoteImageView avatar;
		TextView leaderName;
		ImageView managerPic;
		TextView nikeName;
	}
}
