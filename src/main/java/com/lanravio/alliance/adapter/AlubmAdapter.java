/*
 * Binds photo details to album grid cells showing each item's small web image.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.PhotoDetail;
import com.lanravio.alliance.widget.RemoteImageView;

import java.util.List;

/**
 * 相册缩略图网格。列表由调用者持有，改动后调用 notifyDataSetChanged。
 */
public class AlubmAdapter extends BaseListAdapter<PhotoDetail> {

	public AlubmAdapter(Context context, List<PhotoDetail> albums) {
		super(context);
		// The caller's list is handed to the base adapter.
		setList(albums);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_album_grid, null);
		}
		RemoteImageView picture = (RemoteImageView) convertView.findViewById(R.id.album_item_pic);
		// The placeholder is set on every bind, including recycled cells.
		picture.setDefaultImageResource(R.drawable.alubmlay_def_pic);
		picture.setImageUri(mList.get(position).getWeb_path_s());
		return convertView;
	}
}
