/*
 * Binds song search results to list rows: each row is inflated from item_song or recycled, then
 * shows the song's name and its singers, read from the adapter's list by position.
 */
package com.lanravio.alliance.xiami;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.BaseListAdapter;
import com.xiami.sdk.OnlineSong;

/**
 * 歌曲搜索结果：歌名和歌手。
 */
public class SongAdapter extends BaseListAdapter<OnlineSong> {

	public SongAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_song, null);
		}
		// The position indexes mList directly, so it must lie within the list held by the base
		// adapter.
		OnlineSong song = mList.get(position);
		((TextView) convertView.findViewById(R.id.song_name)).setText(song.getSongName());
		((TextView) convertView.findViewById(R.id.song_singers)).setText(song.getSingers());
		return convertView;
	}
}
