/*
 * Lists the user's unions, stored as GDUserUnions rows, each with an icon, a name and a count. A
 * tap on a row reports its position to the OnCusItemClickBack set by the caller. addAll appends
 * items to the adapter's list and redraws it. The callback is read at tap time, so it may be set
 * before or after binding.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.db.greendao.GDUserUnions;
import com.lanravio.alliance.widget.RemoteImageView;

import java.util.List;

/**
 * 我的部落聊天室：图标、名字、人数，点击一行进入聊天室。
 */
public class MyUnionChatAdapter extends BaseListAdapter<GDUserUnions> {
	private OnCusItemClickBack onCusItemClick;

	public MyUnionChatAdapter(Context context) {
		super(context);
	}

	public void setOnCusItemClick(OnCusItemClickBack onCusItemClick) {
		this.onCusItemClick = onCusItemClick;
	}

	/** 追加到当前列表（与 setItemList 给出的是同一个列表）；null 不追加 */
	public void addAll(List<GDUserUnions> items) {
		if (items != null) {
			mList.addAll(items);
		}
		// Redraws even when items is null, so addAll(null) still refreshes the current list.
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_my_union_chat, null);
		}
		GDUserUnions item = mList.get(position);
		RemoteImageView icon = (RemoteImageView) convertView.findViewById(R.id.union_chat_icon);
		icon.setDefaultImageResource(R.drawable.union_def_house_s);
		icon.setImageUri(item.getUnion_icon_b());
		((TextView) convertView.findViewById(R.id.union_chat_name)).setText(item.getUnion_name());
		((TextView) convertView.findViewById(R.id.union_chat_count)).setText(item.getRcouns());
		// A new listener is set on every bind so that it captures this row's position; a recycled
		// view would otherwise report the position it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCusItemClick != null) {
					onCusItemClick.onItemClick(position);
				}
			}
		});
		return convertView;
	}

	public interface OnCusItemClickBack {
		void onItemClick(int position);
	}
}
