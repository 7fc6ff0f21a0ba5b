/*
 * Shows topic channels from Channelentily entries. Each row has a remote icon, the channel name as
 * its title and the channel's title text as its summary. The class extends the ListAdapter from
 * org.fans.http.frame, reads that class's mList and mContext, and keeps the three views in a
 * ViewHolder on the row's tag.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.Channelentily;
import com.lanravio.alliance.widget.RemoteImageView;

import org.fans.http.frame.adapter.ListAdapter;

public class TopicChannelAdapter extends ListAdapter<Channelentily> {

	public TopicChannelAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		Channelentily channeleTily = mList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topic_channel, null);
			holder = new ViewHolder();
			holder.channleIcon = (RemoteImageView) convertView.findViewById(R.id.channel_icon);
			holder.channleTitle = (TextView) convertView.findViewById(R.id.channel_title);
			holder.channleContent = (TextView) convertView.findViewById(R.id.channel_summ);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The default image is set on each bind, before the URI, so recycled rows also have the
		// placeholder in place for whatever URI comes next.
		holder.channleIcon.setDefaultImageResource(R.drawable.alubmlay_def_pic);
		holder.channleIcon.setImageUri(channeleTily.getChannel_url());
		holder.channleTitle.setText(channeleTily.getChannel_name());
		holder.channleContent.setText(channeleTily.getChannel_title());

		return convertView;
	}

	class ViewHolder {
		RemoteImageView channleIcon;
		TextView channleTitle;
		TextView channleContent;
	}
}
