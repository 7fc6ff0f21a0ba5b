/*
 * Shows a ranking of unions where the first three rows carry crown, silver and bronze medal
 * backgrounds and later rows show their 1-based rank as text. getItemViewType maps position to a
 * medal type, and getView rebuilds a row whenever the recycled view's cached type differs, so
 * medal styling never carries across positions. setType switches every row between weekly heat
 * with a fixed label and overall heat with the layout's own label.
 */
package com.lanravio.alliance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.UnionItem;
import com.lanravio.alliance.widget.RemoteImageView;

public class UnionRankAdapter extends BaseListAdapter<UnionItem>{
	/**
	 * Type codes returned by getItemViewType and stored in ViewHolder.type; positions 0, 1 and 2
	 * map to 1, 2 and 3, and all later positions map to 0.
	 */
	int NORMAL = 0;
	int FIRST_MEDAL = 1;
	int SECOND_MEDAL = 2;
	int THIRD_MEDAL = 3;
	/**
	 * A value of 1 selects weekly heat; any other value, including the default 0, selects overall
	 * heat.
	 */
	private int rankType;
	public UnionRankAdapter(Activity context){
		super(context);
	}

	@Override
	public int getItemViewType(int position) {
		int type=position == 0 ? FIRST_MEDAL : (position == 1 ? SECOND_MEDAL: (position == 2 ? THIRD_MEDAL : NORMAL));
		return type;
	}
	public void setType(int type){
		rankType = type;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final UnionItem item = mList.get(position);
		ViewHolder viewHolder = null;
		int currentType=getItemViewType(position);
		// Reusing only a view of the same type keeps a medal background from a top-three row off a
		// numbered row; a missing tag also forces a fresh inflate.
		if (convertView == null || convertView.getTag() == null || ((ViewHolder)convertView.getTag()).type != currentType ) {
			convertView = getInflater().inflate(R.layout.item_union_ranks,null);
			viewHolder = new ViewHolder();
			viewHolder.medal = (TextView)convertView.findViewById(R.id.rank_medal_pic);
			viewHolder.name = (TextView)convertView.findViewById(R.id.union_rank_name);
			viewHolder.avatar = (RemoteImageView)convertView.findViewById(R.id.union_rank_icon);
			viewHolder.hot = (TextView)convertView.findViewById(R.id.union_honor);
			viewHolder.rankTimeType = (TextView) convertView.findViewById(R.id.rank_time_type);
			// Captured from the freshly inflated layout so the non-weekly branch can restore the
			// original label after a weekly label was set.
			viewHolder.defaultTimeType = viewHolder.rankTimeType.getText();
			viewHolder.type = currentType;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (currentType == FIRST_MEDAL) {
			viewHolder.medal.setBackgroundResource(R.drawable.rank_crown_pic);
		} else if (currentType == SECOND_MEDAL) {
			viewHolder.medal.setBackgroundResource(R.drawable.rank_silver_medal);
		} else if (currentType == THIRD_MEDAL) {
			viewHolder.medal.setBackgroundResource(R.drawable.rank_bronze_medal);
		} else {
			if (currentType == NORMAL) {
				// Shows the 1-based rank, for example position 3 shows "4".
				viewHolder.medal.setText(position + 1 +"");
			}
		}

		if(rankType==1){
			viewHolder.rankTimeType.setText("周荣誉:");
			viewHolder.hot.setText(item.getWeek_heat());
		}else{
			viewHolder.rankTimeType.setText(viewHolder.defaultTimeType);
			viewHolder.hot.setText(item.getHeat());
		}
		viewHolder.name.setText(item.getUnionName());
		viewHolder.avatar.setDefaultImageResource(R.drawable.union_def_house_b);
		viewHolder.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
		viewHolder.avatar.setImageUri(item.getUnion_icon_s());
		return convertView;
	}

	class ViewHolder {
		int type;
		TextView medal;
		TextView hot;
		TextView rankTimeType;
		CharSequence defaultTimeType;
		TextView name;
		RemoteImageView avatar;
		ImageView firstUnion;
	}
}
