/*
 * Lists tribe entries for a union, each with a logo, a name and a status icon whose visibility
 * depends on one flag fixed at construction. Inflation goes through LayoutInflater with the base
 * class context, and views are cached in a public ViewHolder stored in the row's tag.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.StarDetail;
import com.lanravio.alliance.widget.RemoteImageView;

/**
 * 联盟部落适配器
 *
 */
public class UnionTribeAdapter extends BaseListAdapter<StarDetail> {
	
	/**
	 * Set once in the constructor; true hides the status icon on every row, false shows it on
	 * every row.
	 */
	private boolean isAlreadyJoinUnion;

	public UnionTribeAdapter(Context context ,boolean isAlreadyJoinUnion) {
		super(context);
		this.isAlreadyJoinUnion = isAlreadyJoinUnion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder; 
		StarDetail tribe = mList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_union_tribe, null);
			viewHolder = new ViewHolder();
			viewHolder.unionAvater = (RemoteImageView) convertView.findViewById(R.id.tribe_logo);
			viewHolder.unionName = (TextView) convertView.findViewById(R.id.union_name);
			viewHolder.attationStatus = (ImageView) convertView.findViewById(R.id.attation_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if(isAlreadyJoinUnion){
			viewHolder.attationStatus.setVisibility(View.GONE);
		}else{
			viewHolder.attationStatus.setVisibility(View.VISIBLE);
		}
		viewHolder.unionAvater.setDefaultImageResource(R.drawable.union_def_house_b);
		// Start icon and start name take priority; when either getter returns null the union's
		// large icon or union name is used instead, each chosen independently of the other.
		viewHolder.unionAvater.setImageUri(tribe.getStart_icon()!=null?tribe.getStart_icon():tribe.getUnion_icon_b());
		viewHolder.unionName.setText(tribe.getStart_name()!=null?tribe.getStart_name():tribe.getUnion_name());
		return convertView;
	}

	public class ViewHolder {
		public RemoteImageView unionAvater;
		public TextView unionName;
		public ImageView attationStatus;
	}

}
