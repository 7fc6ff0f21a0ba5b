/*
 * Shows each voter as a single rounded avatar loaded from the vote user image URI, reusing the
 * item_union_main_number row layout and caching the avatar view in a ViewHolder tag.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.VoteUser;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.widget.RemoteImageView;

public class VoteAdapter extends BaseListAdapter<VoteUser> {

	public VoteAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoteUser item = mList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_union_main_number, null);
			viewHolder = new ViewHolder();
			viewHolder.avatar = (RemoteImageView) convertView
					.findViewById(R.id.number_avatar_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The processor is reset on every bind so recycled rows load the new voter's image through
		// a fresh round processor.
		viewHolder.avatar.setPostProcessor(new RoundImageProcessor());
		viewHolder.avatar.setImageUri(item.getVote_user_img());
		return convertView;
	}

	class ViewHolder {
		TextView attentStatu;
		RemoteImageView avatar;
	}
}
