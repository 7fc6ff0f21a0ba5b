/*
 * Binds album items into list rows and reuses inflated rows through a ViewHolder stored as the
 * view's tag. Each bind sets the cover image, title and picture count from the item at that
 * position.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.IdolAlubmItem;
import com.lanravio.alliance.widget.RemoteImageView;

import org.fans.http.frame.adapter.ListAdapter;

public class StartPicAdapter extends ListAdapter<IdolAlubmItem> {

	public StartPicAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final IdolAlubmItem item = mList.get(position);
		ViewHolder viewHolder;
		// A new row is inflated and its child views are looked up once; a reused row takes the
		// holder stored in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_idol_picture, null);

			viewHolder.idolAlbum = (RemoteImageView) convertView
					.findViewById(R.id.idol_album);
			viewHolder.pictureCount = (TextView) convertView
					.findViewById(R.id.picture_count);
			viewHolder.pictureContent = (TextView)convertView.findViewById(R.id.picture_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The default image is set on every bind, for new and reused rows alike, before the cover
		// URI is applied.
		viewHolder.idolAlbum.setDefaultImageResource(R.drawable.topic_def_pic_s);
		viewHolder.idolAlbum.setImageUri(item.getCover());
		viewHolder.pictureContent.setText(item.getTitle());
		viewHolder.pictureCount.setText(item.getP_counts());
		return convertView;
	}

	private class ViewHolder {
		private RemoteImageView idolAlbum;
		private TextView pictureCount;
		private TextView pictureContent;
	}

}
