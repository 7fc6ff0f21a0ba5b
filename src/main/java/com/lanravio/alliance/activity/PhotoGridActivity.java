/*
 * Shows the device's images in a grid for picking up to nine. onCreate queries MediaStore for id
 * and path, ordered by date added, and marks those that match the passed-in selection. Taps toggle
 * selection through the adapter, and the title shows the count. Saving compresses each chosen file
 * into the upload cache and returns Photo objects with the original and compressed paths.
 */
package com.lanravio.alliance.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.ThumbnailBrowseAdapter;
import com.lanravio.alliance.imageutil.FileIconHelper;
import com.lanravio.alliance.util.ImageUtils;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.vo.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从相册多选图片（最多 9 张）。"selected_photo_list" 是已选的图片，"choose_recent_list" 为 true 时最近的
 * 图片排在前面。结果放在 "res_photo_list"。
 */
public class PhotoGridActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {
	private static final int MAX_PHOTOS = 9;
	/**
	 * ids, paths and checked are parallel lists that share one index per grid position.
	 */
	private List<String> ids = new ArrayList<String>();
	private List<String> paths = new ArrayList<String>();
	private List<Boolean> checked = new ArrayList<Boolean>();
	private ThumbnailBrowseAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_grid);
		setRightActionItem(R.drawable.title_save);

		List<Photo> selected = (List<Photo>) getIntent().getSerializableExtra("selected_photo_list");
		boolean recentFirst = getIntent().getBooleanExtra("choose_recent_list", false);
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + (recentFirst ? " DESC" : " ASC"));
			while (cursor != null && cursor.moveToNext()) {
				String id = cursor.getString(0);
				String path = cursor.getString(1);
				ids.add(id);
				paths.add(path);
				// A passed-in photo matches on media id or on file path; a null path can only
				// match by id.
				checked.add(isSelected(selected, id, path));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		GridView grid = (GridView) findViewById(R.id.photo_grid);
		adapter = new ThumbnailBrowseAdapter(this, 1, null, ids, FileIconHelper.TYPE_IMAGE, checked);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		grid.setEmptyView(findViewById(R.id.photo_grid_empty));
		updateTitle();
	}

	private boolean isSelected(List<Photo> selected, String id, String path) {
		if (selected != null) {
			for (Photo photo : selected) {
				if (id.equals(photo.id) || (path != null && path.equals(photo.imgPath))) {
					return true;
				}
			}
		}
		return false;
	}

	private int checkedCount() {
		int count = 0;
		for (Boolean b : checked) {
			if (b) {
				count++;
			}
		}
		return count;
	}

	private void updateTitle() {
		setTitle(getString(R.string.choose_photos) + " " + checkedCount() + "/" + MAX_PHOTOS);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		boolean newState = !checked.get(position);
		// Only adding is blocked at nine; unchecking is always allowed.
		if (newState && checkedCount() >= MAX_PHOTOS) {
			ToastMaster.popToast(this, getString(R.string.choose_photos_max, MAX_PHOTOS));
			return;
		}
		adapter.changeState(position, newState);
		adapter.notifyDataSetChanged();
		updateTitle();
	}

	@Override
	protected void onActionBarItemClick(View view, int itemId) {
		super.onActionBarItemClick(view, itemId);
		if (itemId == 0) {
			ArrayList<Photo> result = new ArrayList<Photo>();
			for (int i = 0; i < ids.size(); i++) {
				if (checked.get(i)) {
					Photo photo = new Photo();
					photo.id = ids.get(i);
					photo.imgPath = paths.get(i);
					File dir = FansApplaction.getInstance().getUploadCacheDir();
					dir.mkdirs();
					// Each output file is named after the media id, so picking the same image
					// again overwrites its earlier compressed copy.
					photo.compressedPath = ImageUtils.compressNoLargePhoto(this, new File(photo.imgPath),
							new File(dir, "grid_" + photo.id + ".jpg"), true, ImageUtils.MAX_LIMIT);
					result.add(photo);
				}
			}
			Intent data = new Intent();
			// Photo is read from the intent as Serializable and returned as Parcelable, so it must
			// support both.
			data.putParcelableArrayListExtra("res_photo_list", result);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
