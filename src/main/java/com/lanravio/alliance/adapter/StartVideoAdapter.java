/*
 * Binds video items into list rows that show cover, duration and title, reusing rows through a
 * tag-held ViewHolder. The item's duration string is parsed as seconds and passed to
 * DateUtil.secToTime for display.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.IdolVideoItem;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.widget.RemoteImageView;

import org.fans.http.frame.adapter.ListAdapter;

public class StartVideoAdapter extends ListAdapter<IdolVideoItem> {

	public StartVideoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final IdolVideoItem item = (IdolVideoItem) getList().get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_idol_video, null);
			viewHolder.videoCover = (RemoteImageView) convertView.findViewById(R.id.idol_video_cover);
			viewHolder.videoDuration = (TextView) convertView.findViewById(R.id.video_duration);
			viewHolder.videoTitle = (TextView)convertView.findViewById(R.id.video_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Starts at 0, so a null or non-numeric duration, which makes parseInt throw
		// NumberFormatException, is shown as zero seconds; "95" parses to 95.
		int time=0;
		try{
			time=Integer.parseInt(item.getDuration());
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}
		String dTime = DateUtil.secToTime(time);
		
		// The white background default is set before the cover URI on every bind, for new and
		// reused rows alike.
		viewHolder.videoCover.setDefaultImageResource(R.drawable.white_bg);
		viewHolder.videoCover.setImageUri(item.getCover());
		viewHolder.videoDuration.setText(dTime);
		viewHolder.videoTitle.setText(item.getTitle());
		return convertView;
	}
 
	private class ViewHolder {
		private RemoteImageView videoCover;
		private TextView videoDuration;
		private TextView videoTitle;
	}

}
