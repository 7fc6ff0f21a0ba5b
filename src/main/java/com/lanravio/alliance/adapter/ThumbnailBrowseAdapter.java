/*
 * Backs a grid of local thumbnails with selection marks. rowid holds the thumbnail ids and
 * rowid_bl holds a parallel list of selected flags with the same indexes, so rowid_bl must be at
 * least as long as rowid. The flag list is the same object the caller passed in and the one
 * getChoose returns, so a change made on either side is visible to the other. Images are loaded
 * through FileIconLoader using the type given at construction.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.imageutil.FileIconHelper;
import com.lanravio.alliance.imageutil.FileIconLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThumbnailBrowseAdapter extends BaseAdapter {
	private static final String TAG = "GridViewAdapter";

	private int type;
	private Context c;
	private List<String> rowid;
	private String album;
	private LayoutInflater mInflater;
	Map<Integer, Drawable> images = new HashMap<Integer, Drawable>();
	public List<Boolean> rowid_bl = new ArrayList<Boolean>();
	int flag = 1;
	public static int firstPosition = 0, totalVisibleCount = 0;
	private FileIconLoader iconLoader;

	private FileIconHelper mFileIconHelper;

	public ThumbnailBrowseAdapter(Context c, int f, String album,
			List<String> aId, int type, List<Boolean> b) {
		mInflater = LayoutInflater.from(c);
		this.c = c;
		this.rowid = aId;
		this.flag = f;
		this.album = album;
		this.type = type;
		mFileIconHelper = new FileIconHelper(c);
		iconLoader = new FileIconLoader(c, mFileIconHelper);
		this.rowid_bl = b;
	}

	@Override
	public int getCount() {
		return rowid.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_grid, null);
			holder.picture = (ImageView) convertView
					.findViewById(R.id.file_item_icon);
			holder.isChoosePic = (ImageView) convertView
					.findViewById(R.id.file_item_check);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.isChoosePic
				.setImageResource(rowid_bl.get(position).booleanValue() ? R.drawable.btn_choose_photo_s
						: R.drawable.btn_choose_photo_n);
		// The check view's tag holds the selection flag as it was at bind time, and changeState
		// does not update it.
		holder.isChoosePic.setTag(rowid_bl.get(position));

		setIcon(rowid.get(position) + "", (ImageView) holder.picture, type);
		return convertView;
	}

	private class ViewHolder {
		ImageView picture;
		ImageView isChoosePic;
	}

	public void setIcon(String thumbnailId, ImageView fileImage, int type) {

		// The placeholder is set first so a recycled cell stops showing its previous thumbnail
		// until the loader replaces the image.
		fileImage.setImageResource(R.drawable.alubmlay_def_pic);
		iconLoader.loadIcon(fileImage, thumbnailId, type);
	}

	public List<Boolean> getChoose() {
		return rowid_bl;
	}

	/**
	 * Sets every flag, then calls notifyDataSetChanged so the visible cells redraw their
	 * checkmarks.
	 */
	public void AllItem(boolean isChoose) {
		for (int i = 0; i < rowid_bl.size(); i++) {
			rowid_bl.set(i, isChoose);
		}
		notifyDataSetChanged();
	}

	/**
	 * Clears all flags without notifying, so the caller has to refresh the grid itself.
	 */
	public void initStatu() {
		for (int i = 0; i < rowid_bl.size(); i++) {
			rowid_bl.set(i, false);
		}
	}
	
	/**
	 * Also skips notification. position must be a valid index into rowid_bl.
	 */
	public void changeState(int position, boolean newState) {
		rowid_bl.set(position, newState);
	}

}
