/*
 * Binds each ChatMessage in the adapter's list to a system-message row inflated from
 * item_system_message. The ViewHolder keeps the avatar, name, body and time views on the row's
 * tag, so a recycled row skips the findViewById lookups. Every row shows the same sender name and
 * avatar, and only the body and the send time come from the message.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.db.provider.ChatMessage;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.widget.RemoteImageView;

public class SystemMessageAdapter extends BaseListAdapter<ChatMessage> {

	public SystemMessageAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ChatMessage chat = mList.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.item_system_message,
					null);
			holder.Avatar = (RemoteImageView) convertView
					.findViewById(R.id.chat_avatar);
			holder.chatNickName = (TextView) convertView
					.findViewById(R.id.chat_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.chat_content);
			holder.chatTime = (TextView) convertView
					.findViewById(R.id.chat_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The colour is applied again on every bind, not only at inflation, so fresh and recycled
		// rows both end up gray.
		holder.content.setTextColor(mContext.getResources().getColor(
				R.color.gray));

		holder.chatNickName.setText("系统");

		holder.Avatar.setImageResource(R.drawable.fansicon);
		holder.content.setText(chat.getBody());
		// A new DateUtil is created on each bind to format the message's send time with
		// getDiffDisc.
		holder.chatTime.setText(new DateUtil().getDiffDisc(
				chat.getSendTime(), mContext));
		return convertView;
	}

	static class ViewHolder {
		RemoteImageView Avatar;
		TextView chatNickName;
		TextView content;
		TextView chatTime;
	}
}
