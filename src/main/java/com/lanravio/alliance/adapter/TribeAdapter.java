/*
 * Shows each StarDetail as a row that holds only a round-cropped logo, loaded from its icon URI.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.StarDetail;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.widget.RemoteImageView;

public class TribeAdapter extends BaseListAdapter<StarDetail>{

	public TribeAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StarDetail detial = mList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tribe, null);
		}
		
		// The logo view is looked up on every bind because no holder is stored in the view's tag.
		RemoteImageView iv = (RemoteImageView) convertView.findViewById(R.id.tribe_logo);
		iv.setPostProcessor(RoundImageProcessor.DEFAULT);
		iv.setImageUri(detial.getStart_icon());
		return convertView;
	}
}
