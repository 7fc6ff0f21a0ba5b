/*
 * Shows the user's album as a grid, seeded from the local database, and keeps the grid, the
 * database and a count label in step as photos are uploaded or deleted through asynchronous
 * requests. Adding goes through the photo picker: onPhotoCut starts an upload, and
 * doStuffWithResult appends the returned photo. In edit mode a tapped item can be deleted, and the
 * response removes the photo remembered for that request. Outside edit mode a tap returns the
 * photos' URLs to the caller and finishes. The add icon is hidden once the album reaches 20
 * photos.
 */
package com.lanravio.alliance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.AlubmAdapter;
import com.lanravio.alliance.api.request.DelectAlbumid;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UploadFile;
import com.lanravio.alliance.api.request.UploadFileList;
import com.lanravio.alliance.api.request.UploadFileRequest;
import com.lanravio.alliance.api.response.PhotoDetail;
import com.lanravio.alliance.api.response.UploadResponse;
import com.lanravio.alliance.db.DBPersistentHelper;
import com.lanravio.alliance.widget.ActionSheet;
import com.lanravio.alliance.widget.ActionSheetHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

public class MyAlbumsActivity extends PhotoPickingActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private GridView gridView;
	/**
	 * Backing list shared with the adapter; each change to it is followed by notifyDataSetChanged
	 * so the grid matches.
	 */
	private List<PhotoDetail> albums = new ArrayList<PhotoDetail>();
	private AlubmAdapter adapter;
	private ImageView addIcon;
	private TextView albumsCouts; // 显示个数的标签
	private DBPersistentHelper helper;
	/**
	 * Toggled by the action bar item; decides whether a grid tap opens the photos or offers
	 * deletion.
	 */
	private boolean isEdit = false;// 是否是编辑状态

	/**
	 * Photos awaiting a delete response, keyed by the request sent for them, so the callback
	 * removes that exact photo even if positions change in the meantime.
	 */
	private Map<ApiRequest, PhotoDetail> pendingDelects = new HashMap<ApiRequest, PhotoDetail>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_albums);
		addIcon = (ImageView) findViewById(R.id.add_album);
		albumsCouts = (TextView) findViewById(R.id.myalbums_couts);
		helper = new DBPersistentHelper(this);

		initBar();
		gridView = (GridView) findViewById(R.id.albums_gv);

		// Stored album paths are loaded into the list before the adapter is built, so the grid
		// starts with the persisted photos.
		if (helper.queryAlbumsImages().size() > 0) {
			albums.addAll(helper.queryAlbumsImages());

		}

		adapter = new AlubmAdapter(this, albums);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		addIcon.setOnClickListener(this);// 添加相片

		// Cap of 20 photos: with 20 or more already stored, the add icon starts hidden.
		if (albums.size() >= 20) {
			addIcon.setVisibility(ImageView.GONE);
		}
		updateAlbumsCouts();
	}

	public static void launchForResult(Activity mContext, int requestCode) {
		Intent intent = new Intent(mContext, MyAlbumsActivity.class);
		mContext.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.add_album:
			requestTakePhoto(1, getString(R.string.replach_avatar), 1);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPhotoCut(String picturePath, String cutPicturePath) {
		upLoadImage(picturePath, cutPicturePath);
	}

	private void initBar() {
		setTitle(getString(R.string.myalbums));
		setRightActionItem(R.drawable.icon_pb_set_n);
	}

	@Override
	protected void onActionBarItemClick(View view, int position) {
		super.onActionBarItemClick(view, position);
		if (position == 0) {
			if (!isEdit) {
				setRightActionItem(R.drawable.title_save);
				isEdit = true;
				setTitle("删除照片");
			} else {
				setRightActionItem(R.drawable.icon_pb_set_n);
				isEdit = false;
				setTitle("我的相册");
			}

		}

	}

	/**
	 * Sends the full-size picture first and the cut version second in one upload list of type "2";
	 * the reply is handled in doStuffWithResult under the same method string.
	 */
	private void upLoadImage(String bigPath, String cutPicturePath) {
		UploadFileList imageList = new UploadFileList();
		UploadFile image = new UploadFile();
		image.setPath(bigPath);
		image.setFix("jpg");
		imageList.addFile(image);
		imageList.setType("2");
		UploadFile smallImage = new UploadFile();
		smallImage.setPath(cutPicturePath);
		smallImage.setFix("jpg");
		imageList.addFile(smallImage);
		UploadFileRequest apiRequest = new UploadFileRequest(new RequestHeader(
				"fans025", getUser_2().getId()), imageList);
		asynRequest(apiRequest);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Responses are told apart by the method string in the request header. For an upload, the
		// returned small URL, big URL and id become a new PhotoDetail that is shown and saved
		// locally; for example, 19 photos plus one upload gives 20, which hides the add icon and
		// shows 20/20.
		if (request.getMethod().equals("fans025")) {
			PhotoDetail detail = new PhotoDetail();
			UploadResponse details = (UploadResponse) result.getData();
			detail.setWeb_path_s(details.getWeb_path_s());

			detail.setWeb_path_b(details.getWeb_path_b());
			detail.setId(details.getId());
			albums.add(detail);

			adapter.notifyDataSetChanged();// 更新

			helper.insertAlbumsPath(detail);
			if (albums.size() >= 20) {
				addIcon.setVisibility(ImageView.GONE);
			}
			updateAlbumsCouts();
		} else if (request.getMethod().equals("fans0202")) { // 删除相片
			// Uses the photo saved for this request when the delete was sent.
			PhotoDetail delected = pendingDelects.remove(request);
			// A null here means no photo was remembered for this request, so the list and database
			// stay unchanged, while the icon and count are still refreshed.
			if (delected != null) {
				albums.remove(delected);
				adapter.notifyDataSetChanged();// 更新

				helper.delectAlbumsImagePath(delected.getId());
			}
			// Dropping below 20 brings the add icon back; for example, deleting one of 20 leaves
			// 19.
			if (albums.size() < 20) {
				addIcon.setVisibility(ImageView.VISIBLE);
			}

			updateAlbumsCouts();
		}

	}

	/**
	 * The label reads the current_rl string followed by size/20, for example 7/20.
	 */
	private void updateAlbumsCouts() {
		albumsCouts.setText(getString(R.string.current_rl) + albums.size()
				+ "/" + 20);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {

		if (!isEdit) { // 进入图片浏览
			ArrayList<String> smallimages = new ArrayList<String>();// 全部图片小图连接
			ArrayList<String> bigImages = new ArrayList<String>();// 全部图片大图连接
			// Both lists are built in album order, so position indexes the same photo in each.
			for (int i = 0; i < albums.size(); i++) {
				smallimages.add(albums.get(i).getWeb_path_s());
				bigImages.add(albums.get(i).getWeb_path_b());
			}
			Intent data = new Intent();
			data.putStringArrayListExtra("phtogagerstrs", bigImages);// 大图片连接
			data.putStringArrayListExtra("smallphtogagerstrs", smallimages);// 小图片链接
			data.putExtra("position", position); // 进入查看后第几张图片
			data.putExtra("albumskey", true);
			data.putExtra("albunsisme", true);
			// Hands the lists to the activity that called launchForResult and closes this screen.
			setResult(Activity.RESULT_OK, data);
			finish();
		} else {
			final ActionSheet sheet = (ActionSheet) ActionSheetHelper.createDialog(
					this, null);
			sheet.addButton(getString(R.string.delect), 1);
			sheet.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {
				@Override
				public void OnClick(View clickedView, int which) {
					switch (which) {
					case 0: // 删除
						DelectAlbumid albumid = new DelectAlbumid();
						// The photo is read from albums at click time and stored with its request
						// before sending, so the response can find it.
						PhotoDetail detail = albums.get(position);
						albumid.setId(detail.getId());
						FansApiRequest apiRequest = new FansApiRequest(
								new RequestHeader("fans0202", getUser_2()
										.getId()), albumid);
						pendingDelects.put(apiRequest, detail);
						asynRequest(apiRequest);
						break;
					default:
						break;
					}
					sheet.dismiss();
				}
			});
			sheet.addCancelButton(R.string.cancle);
			sheet.show();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the database helper opened in onCreate.
		helper.closeDatabase();
	};

}
