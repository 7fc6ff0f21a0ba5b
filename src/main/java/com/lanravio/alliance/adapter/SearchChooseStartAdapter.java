/*
 * Shows star search results as rows with a round avatar, a name and the nationality, reusing rows
 * through a holder kept in the view tag. Each bind overwrites all three views from the item at
 * that position.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.StarDetail;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.widget.RemoteImageView;

public class SearchChooseStartAdapter extends BaseListAdapter<StarDetail>{

	
	public SearchChooseStartAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StarDetail item = getItemList().get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.item_choose_search_start, null);
			viewHolder.Avatar = (RemoteImageView) convertView.findViewById(R.id.start_avatar_item);
			viewHolder.startName = (TextView) convertView.findViewById(R.id.start_name_item);
			viewHolder.startHot = (TextView) convertView.findViewById(R.id.start_hot_item);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A new round processor is set before the image URI on every bind, so the avatar is drawn
		// round whether the row is new or recycled.
		viewHolder.Avatar.setPostProcessor(new RoundImageProcessor());

		viewHolder.Avatar.setImageUri(item.getStart_icon());
		viewHolder.startName.setText(item.getStart_name());
		viewHolder.startHot.setText(item.getNationality());
		return convertView;
	}
	
	private class ViewHolder {
		RemoteImageView Avatar;
		TextView startName;
		TextView startHot;
	}
}
