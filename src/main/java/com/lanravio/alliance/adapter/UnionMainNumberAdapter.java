/*
 * Feeds a list widget with one round avatar per union member: each row inflates
 * item_union_main_number once, caches the avatar view in a ViewHolder stored as the row's tag, and
 * on every later bind loads the member's avatar URI through a RoundImageProcessor.
 */
package com.lanravio.alliance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.UnionMember;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.widget.RemoteImageView;

public class UnionMainNumberAdapter extends BaseListAdapter<UnionMember>{

	public UnionMainNumberAdapter(Activity context){
		super(context);
	}
	


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UnionMember item = mList.get(position);
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = getInflater().inflate(R.layout.item_union_main_number, null);
			viewHolder = new ViewHolder();
			viewHolder.avatar = (RemoteImageView)convertView.findViewById(R.id.number_avatar_item);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Set on every bind, not only on inflate, so a recycled row gets a fresh processor before
		// the new member's URI is loaded.
		viewHolder.avatar.setPostProcessor(new RoundImageProcessor());
		viewHolder.avatar.setImageUri(item.getAvatar());
		return convertView;
	}
	class ViewHolder{
		TextView attentStatu;
		RemoteImageView avatar;
	}
}
