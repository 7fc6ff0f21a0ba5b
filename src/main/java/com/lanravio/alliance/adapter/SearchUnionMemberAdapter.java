/*
 * Renders union members in list rows with an avatar, nickname, level, role, gender icon and VIP
 * styling, reusing rows through a holder kept in the view tag. The adapter keeps its own reference
 * to the context to resolve colors, while inflation goes through the base adapter. Every view in
 * the holder is rewritten on each bind, so nothing from a recycled row carries over to the next
 * member.
 */
package com.lanravio.alliance.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.UnionMember;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.widget.RemoteImageView;

public class SearchUnionMemberAdapter extends BaseListAdapter<UnionMember> {
	private Context context;

	public SearchUnionMemberAdapter(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The InflateParams lint warning is suppressed because rows are inflated with a null parent.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UnionMember member = getList().get(position);
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = getInflater().inflate(
					R.layout.item_tribe_member,
					null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.member_name);
			viewHolder.avatar = (RemoteImageView) convertView
					.findViewById(R.id.member_avatar);
			viewHolder.Gender = (ImageView) convertView
					.findViewById(R.id.member_gender);
			viewHolder.Lenvle = (TextView) convertView
					.findViewById(R.id.member_level);
			viewHolder.role = (TextView) convertView
					.findViewById(R.id.mumber_role);
			viewHolder.vipIcon = (ImageView) convertView
					.findViewById(R.id.is_vip);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(member.getNickname());
		viewHolder.avatar.setPostProcessor(new RoundImageProcessor());
		viewHolder.avatar.setImageUri(member.getAvatar());
		viewHolder.Lenvle.setText(member.getLv());
		viewHolder.role.setText(member.getRole_name());
		// Gender "0" gets the girl icon; any other value gets the boy icon.
		if (member.getGender().equals("0")) {
			viewHolder.Gender.setImageResource(R.drawable.icon_pop_girl);
		} else {
			viewHolder.Gender.setImageResource(R.drawable.icon_pop_boy);
		}
		// Only is_vip equal to 1 shows the badge and the VIP name color; 0 or any other number
		// gets the gray style. Both branches set the color so that recycled rows are reset.
		if (member.getIs_vip() == 1) {
			viewHolder.vipIcon.setVisibility(View.VISIBLE);
			viewHolder.name.setTextColor(context.getResources().getColor(
					R.color.vip_name_color));
		} else {
			viewHolder.vipIcon.setVisibility(View.GONE);
			viewHolder.name.setTextColor(context.getResources().getColor(
					R.color.pc_gray));
		}
		return convertView;
	}

	private class ViewHolder {
		RemoteImageView avatar;
		TextView name;
		ImageView Gender;
		TextView Lenvle;
		TextView role;
		ImageView vipIcon;
	}
}
