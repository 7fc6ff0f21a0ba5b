/*
 * Binds recommended users to list rows, keeping the looked-up views in a holder stored as the
 * row's tag so the lookups run only when a row is first inflated. Each call to getView rewrites
 * the avatar, nickname and check mark from the item at that position, so a recycled row never
 * keeps its previous user.
 */
package com.lanravio.alliance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.RecommendedUser;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.widget.RemoteImageView;

public class RecommendMemberAdapter extends BaseListAdapter<RecommendedUser>{

	
	public RecommendMemberAdapter(Activity context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendedUser item = getItemList().get(position);
		ViewHolder viewHolder = null;
		// A null convertView means the list has no row to recycle, so a new one is inflated and
		// its views are looked up once.
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_tribe_recommend_member, null);
			viewHolder = new ViewHolder();
			viewHolder.nikeName = (TextView) convertView.findViewById(R.id.number_name_item);
			viewHolder.avatar = (RemoteImageView) convertView.findViewById(R.id.number_avatar_item);
			viewHolder.checked = (ImageView) convertView.findViewById(R.id.number_recommended_checked);
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.avatar.setPostProcessor(new RoundImageProcessor());
		viewHolder.avatar.setImageUri(item.getAvatar());
		viewHolder.nikeName.setText(item.getNickname());
		// Both branches set visibility because a recycled row may come from a checked user; GONE
		// also frees the mark's space.
		if(item.isChecked()){
			viewHolder.checked.setVisibility(View.VISIBLE);
		}else{
			viewHolder.checked.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		RemoteImageView avatar;
		TextView nikeName;
		TextView attentStatu;
		TextView leaderName;
		ImageView checked;
	}
}
