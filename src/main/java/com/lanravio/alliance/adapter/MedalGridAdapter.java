/*
 * Shows medal images in a three-column grid. getCount pads the medal list up to the next multiple
 * of three, and getView fills the padding cells with the default unknown-medal image.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.Medal;
import com.lanravio.alliance.widget.RemoteImageView;

public class MedalGridAdapter extends BaseListAdapter<Medal> {

	public MedalGridAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mList != null) {
			// Padding cells added: 7 medals leave remainder 1, so 2 are added, for 9 cells in
			// total. An exact multiple adds none.
			int mod = mList.size() % 3;
			if (mod == 0) {
				count = 0;
			} else {
				count = 3 - mList.size() % 3;
			}
		}
		return super.getCount() + count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_medal, null);
		}
		RemoteImageView iv = (RemoteImageView) convertView
				.findViewById(R.id.medal_img);
		// The default is reset on every bind, so padding cells, whose URI is null, show the
		// unknown-medal image.
		iv.setDefaultImageResource(R.drawable.ic_medal_unknown);
		if (position < mList.size()) {
			Medal medal = mList.get(position);
			iv.setImageUri(medal.getMohurl());
		} else {
			iv.setImageUri(null);
		}
		return convertView;
	}

}
