/*
 * Binds MyUnions entries to item_my_unions cells with the large default icon and the union name.
 * Only the chat button inside a cell, not the whole cell, reports the cell's position to the
 * UnionChatRoomClickBack. Cells are recycled, and every field is bound again each time.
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
 * 部落首页"我的部落"格子：图标、名字，以及进入聊天室的按钮。
 */
public class MyUnionsAdapter extends BaseListAdapter<MyUnions> {
	private UnionChatRoomClickBack chatRoomClickBack;

	public MyUnionsAdapter(Context context) {
		super(context);
	}

	public void setOnChatRoomClick(UnionChatRoomClickBack chatRoomClickBack) {
		this.chatRoomClickBack = chatRoomClickBack;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_my_unions, null);
		}
		MyUnions item = mList.get(position);
		RemoteImageView icon = (RemoteImageView) convertView.findViewById(R.id.my_unions_icon);
		icon.setDefaultImageResource(R.drawable.union_def_house_b);
		icon.setImageUri(item.getUnion_icon_b());
		((TextView) convertView.findViewById(R.id.my_unions_name)).setText(item.getUnion_name());
		// The listener is replaced on each bind so that a reused cell's button reports the current
		// position; with no callback set, a tap does nothing.
		convertView.findViewById(R.id.my_unions_chat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatRoomClickBack != null) {
					chatRoomClickBack.onUnionChatRoomClick(position);
				}
			}
		});
		return convertView;
	}

	public interface UnionChatRoomClickBack {
		public void onUnionChatRoomClick(int position);
	}
}
