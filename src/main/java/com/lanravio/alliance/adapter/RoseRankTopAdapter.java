/*
 * Fills rows of the rose ranking with an icon, a name, a flower count and a medal picture chosen
 * by row position. Taps on the send button are forwarded to a listener set through
 * setOnSendFlClick. Rows are recycled through a view holder stored as the view tag. The listener
 * field is read when the tap happens, not when the row is bound, so it can be set or replaced
 * after rows exist; until it is set, taps do nothing.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.IdolRoseRankList;
import com.lanravio.alliance.widget.RemoteImageView;

/**
 * 应援玫瑰榜
 */
public class RoseRankTopAdapter extends BaseListAdapter<IdolRoseRankList> {
	private SendFlClickBack sendFlClickBack;
	
	public RoseRankTopAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		IdolRoseRankList item = getItemList().get(position);
		ViewHolder viewHolder = null;
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.item_rose_rank_top,
					null);
			viewHolder.unionIcon = (RemoteImageView) convertView
					.findViewById(R.id.union_icon);
			viewHolder.rankTopPic = (ImageView) convertView
					.findViewById(R.id.rose_rank_top_pic);
			viewHolder.unionName = (TextView) convertView
					.findViewById(R.id.union_name);
			viewHolder.flowersCounts = (TextView) convertView
					.findViewById(R.id.fl_counts);
			viewHolder.sendFlowers = (TextView) convertView
					.findViewById(R.id.send_fl);

			// The default icon is set only when the row is first inflated, not on each bind.
			viewHolder.unionIcon
					.setDefaultImageResource(R.drawable.union_def_house_b);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (item != null) {
			viewHolder.unionIcon.setImageUri(item.getStart_icon());
			viewHolder.unionName.setText(item.getStart_name());
			viewHolder.flowersCounts.setText(item.getFlowers());

			// Position 0 gets the first-place picture and position 1 the second; every later
			// position, such as 2 or 7, gets the third-place picture.
			if (position == 0) {
				viewHolder.rankTopPic.setImageResource(R.drawable.union_top1_pic);
			} else if (position == 1) {
				viewHolder.rankTopPic.setImageResource(R.drawable.union_top2_pic);
			} else {
				viewHolder.rankTopPic.setImageResource(R.drawable.union_top3_pic);
			}

			// A new listener is attached on each bind so that the captured position matches the
			// item the row now shows, not the one it showed before recycling.
			viewHolder.sendFlowers.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(sendFlClickBack != null) {
						sendFlClickBack.onSendFlClick(position);
					}
				}
			});
		}
		
		return convertView;
	}

	private class ViewHolder {
		private RemoteImageView unionIcon;
		private ImageView rankTopPic;
		private TextView unionName;
		private TextView flowersCounts;
		private TextView sendFlowers;
	}

	public void setOnSendFlClick(SendFlClickBack sendFlClick) {
		this.sendFlClickBack = sendFlClick;
	}
	
	public interface SendFlClickBack{
		public void onSendFlClick(int position);
	}
}
