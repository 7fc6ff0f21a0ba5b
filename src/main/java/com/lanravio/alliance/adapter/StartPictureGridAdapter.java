/*
 * Binds picture items into grid cells, each showing the item's small image URI. It reuses cells
 * through a tag-held ViewHolder and reads items through getItemList.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.IdolPictureItem;
import com.lanravio.alliance.widget.RemoteImageView;

public class StartPictureGridAdapter extends BaseListAdapter<IdolPictureItem> {

	public StartPictureGridAdapter(Context context) {
		super(context);
	}
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final IdolPictureItem item = getItemList().get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_idol_picture_grid, null);
			viewHolder.idolPicture = (RemoteImageView) convertView.findViewById(R.id.idol_picture_grid);
	
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The default image and the URI are set again on every bind, so a reused cell is fully
		// rebound for its new item.
		viewHolder.idolPicture.setDefaultImageResource(R.drawable.topic_def_pic_s);
		viewHolder.idolPicture.setImageUri(item.getP_url_s());
		return convertView;
	}

	private class ViewHolder {
		private RemoteImageView idolPicture;
	}

}
