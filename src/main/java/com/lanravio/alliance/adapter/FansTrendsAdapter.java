/*
 * Binds activity trend entries to list rows that show an icon, title, content, place, date and a
 * status badge for ended or running. getView inflates a row once and caches its views in a
 * ViewHolder tag. On reuse it only rebinds the fields for the entry at that position.
 */
package com.lanravio.alliance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.FansTrendsItem;
import com.lanravio.alliance.widget.RemoteImageView;

public class FansTrendsAdapter extends BaseListAdapter<FansTrendsItem> {

	public FansTrendsAdapter(Activity context) {
		super(context);
		mContext=context;
	}
	@Override
	public int getCount() {
		return super.getCount();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		FansTrendsItem list = (FansTrendsItem) getItemList().get(position);
		// Every row shares one layout, so a recycled view is reused by its tag without a type
		// check.
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.items_trends, null);
			holder = new ViewHolder();
			holder.hdTitle = (TextView) convertView.findViewById(R.id.hd_title);
			holder.hdContent = (TextView) convertView.findViewById(R.id.hd_content);
			holder.hdStatus = (TextView) convertView.findViewById(R.id.hd_status);
			holder.hdStatusPic = (FrameLayout) convertView.findViewById(R.id.hd_status_bg);
			holder.hdPlace = (TextView) convertView.findViewById(R.id.hd_place);
			holder.hdDate = (TextView) convertView.findViewById(R.id.hd_date);
			holder.HDurl = (RemoteImageView) convertView.findViewById(R.id.hd_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null entry leaves the recycled row's previous content in place.
		if (list != null) {
			holder.HDurl.setDefaultImageResource(R.drawable.hd_def_bg);
			holder.HDurl.setImageUri(list.getActivity_icon());
			holder.hdTitle.setText(list.getTitle());
			holder.hdContent.setText(list.getContext());
			// Only a status of exactly "1" shows the ended label and background; any other value
			// shows the in-progress ones.
			if(list.getStatus().equals("1")){
				holder.hdStatus.setText("已结束");
				holder.hdStatusPic.setBackgroundResource(R.drawable.hd_static_over);
			}else{
				holder.hdStatus.setText("进行中");
				holder.hdStatusPic.setBackgroundResource(R.drawable.hd_status_pic);
			}
			
			
			holder.hdPlace.setText(list.getAddress());
			holder.hdDate.setText(list.getActivity_date());

		}
		return convertView;
	}

	class ViewHolder {
		RemoteImageView HDurl;
		TextView hdTitle;
		TextView hdContent;
		TextView hdStatus;
		FrameLayout hdStatusPic;
		TextView hdPlace;
		TextView hdDate;
	}

}
