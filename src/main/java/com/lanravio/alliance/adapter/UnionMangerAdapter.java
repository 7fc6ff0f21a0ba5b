/*
 * Binds union members into manager rows showing role name, nickname and a rounded avatar, plus two
 * clickable text views that report the row position to a callback. The callback must be registered
 * through MangerOnClick before the user taps either view, because the listeners read it only at
 * click time. Rows are recycled through a ViewHolder kept in the view tag, and everything that
 * depends on the member is reset on each bind.
 */
package com.lanravio.alliance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.UnionMember;
import com.lanravio.alliance.fragment.UnionMangerFragemnt;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.widget.RemoteImageView;

public class UnionMangerAdapter extends BaseListAdapter<UnionMember>{
	/**
	 * Registered by MangerOnClick and read only inside the click listeners, so it may be set after
	 * rows are already bound.
	 */
	private UnionMangerFragemnt.MangerCallBack callBack;
	public UnionMangerAdapter(Activity context) {
		super(context);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final UnionMember item = mList.get(position); 
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = getInflater().inflate(R.layout.item_union_manger, null);
			viewHolder = new ViewHolder();
			viewHolder.mangerNickName = (TextView)convertView.findViewById(R.id.manger_item_level);
			viewHolder.mangerJS=(TextView)convertView.findViewById(R.id.manger_item_js);
			viewHolder.mangerCZ=(TextView)convertView.findViewById(R.id.manger_item_jz);
			viewHolder.nickName=(TextView)convertView.findViewById(R.id.leader_name);
			viewHolder.mangerAvatar=(RemoteImageView)convertView.findViewById(R.id.manger_avatar_item);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.mangerNickName.setText(item.getRole_name());
		viewHolder.nickName.setText(item.getNickname());
		viewHolder.mangerAvatar.setDefaultImageResource(R.drawable.union_def_avatar_s);
		viewHolder.mangerAvatar.setPostProcessor(new RoundImageProcessor());
		viewHolder.mangerAvatar.setImageUri(item.getAvatar());
		// New listeners are attached on every bind so a recycled row reports its current position,
		// not the one it was first inflated for; position is final so the anonymous classes can
		// capture it.
		viewHolder.mangerJS.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBack.SZclick(position);
			}
		});
		viewHolder.mangerCZ.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBack.JZclick(position);
			}
		});
		return convertView;
	}
	class ViewHolder{
		TextView mangerNickName;
		TextView mangerJS;
		TextView mangerCZ;
		TextView nickName;
		RemoteImageView mangerAvatar;
	}
	
	
	
	public void MangerOnClick(UnionMangerFragemnt.MangerCallBack mangerCallBack) {
		callBack=mangerCallBack;
		
	}

}
