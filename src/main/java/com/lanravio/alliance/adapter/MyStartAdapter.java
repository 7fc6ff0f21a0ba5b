/*
 * Renders each MyUnions entry as one row of the item_my_start layout with its icon, name, role and
 * count. A row view is inflated only when the list hands in none, and every field is then
 * overwritten for the current item.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.MyUnions;
import com.lanravio.alliance.widget.RemoteImageView;

/**
 * 个人主页上加入的部落：图标、名字、身份和人数。
 */
public class MyStartAdapter extends BaseListAdapter<MyUnions> {

	public MyStartAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_my_start, null);
		}
		MyUnions item = mList.get(position);
		RemoteImageView icon = (RemoteImageView) convertView.findViewById(R.id.my_start_icon);
		// The default image is set on every bind, before the URI, because a recycled row still
		// carries its earlier settings.
		icon.setDefaultImageResource(R.drawable.union_def_house_s);
		icon.setImageUri(item.getUnion_icon_b());
		((TextView) convertView.findViewById(R.id.my_start_name)).setText(item.getUnion_name());
		((TextView) convertView.findViewById(R.id.my_start_role)).setText(item.getRole_name());
		((TextView) convertView.findViewById(R.id.my_start_count)).setText(item.getRcouns());
		return convertView;
	}
}
