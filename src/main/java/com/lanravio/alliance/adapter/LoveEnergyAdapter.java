/*
 * Renders fruit cells from integers: the EMPTY sentinel gives a blank cell, and any other value
 * shows an icon and a percent label.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.R;

import org.fans.http.frame.adapter.ListAdapter;

/**
 * 爱心能量瓶里的果实格子：-5 为空格，其余为成熟度百分比 0–100，100 为成熟。
 */
public class LoveEnergyAdapter extends ListAdapter<Integer> {
	/**
	 * Sentinel for a blank cell; any other value is shown as a percentage.
	 */
	public static final int EMPTY = -5;

	public LoveEnergyAdapter(Context context) {
		super(context);
	}

	public void clear() {
		// Works when no list has been set yet.
		if (mList != null) {
			mList.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_love_energy, null);
		}
		ImageView fruit = (ImageView) convertView.findViewById(R.id.love_energy_fruit);
		TextView percent = (TextView) convertView.findViewById(R.id.love_energy_percent);
		int value = mList.get(position);
		if (value == EMPTY) {
			// INVISIBLE keeps the cell's space in the layout.
			fruit.setVisibility(View.INVISIBLE);
			percent.setText("");
		} else {
			fruit.setVisibility(View.VISIBLE);
			// 100 or more shows the full icon; 99 shows the empty icon labelled "99%".
			fruit.setImageResource(value >= 100 ? R.drawable.love_full : R.drawable.love_empty);
			percent.setText(value + "%");
		}
		return convertView;
	}
}
