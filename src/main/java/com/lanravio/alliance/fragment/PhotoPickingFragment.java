/*
 * Base for screens that get a photo from the camera or the gallery, optionally crop it, and
 * compress the result. A subclass calls requestTakePhoto, which stores the crop mode, ratio,
 * compression flag and storage type and then shows an action sheet. The chosen item starts the
 * camera or the gallery, and onActivityResult either sends the image to CropActivity or compresses
 * it right away. Results reach the subclass through onPhotoTaked or onPhotoCut. File names come
 * from generateFileName and the directory from optType and the user's state, so both must be set
 * before any result arrives.
 */
package com.lanravio.alliance.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.CropActivity;
import com.lanravio.alliance.util.FileDiskAllocator;
import com.lanravio.alliance.util.ImageUtils;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.ActionSheet;
import com.lanravio.alliance.widget.ActionSheetHelper;
import com.lanravio.alliance.widget.CustomDialog;

import java.io.File;

/**
 * 照相、相册选择照片基类，主要用于照相、相册获取数据并且压缩图片
 */
public abstract class PhotoPickingFragment extends NetworkFragment implements
		CustomDialog.OnItemClickListner {

	// 裁剪
	public static final int EFFECT_TYPE_CUT = 1;
	// 不裁剪
	public static final int EFFECT_TYPE_NONE = 0;

	// 投稿类型，用于区分不同类型目录存储同名文件
	public interface PHOTOTYPE {
		// 圈子投稿
		int BBSPHOTO = 0;
		// 用户头像
		int USERPHOTO = 1;
		// 社团投稿
		int UNIONPHOTO = 2;
	}

	/** 拍照 **/
	protected static final int TAKE_PHOTO = 9997;
	/** 从相册选择 **/
	protected static final int SELECT_FROM_ALBUMS = 9998;
	/** 裁剪 **/
	protected static final int CROP_PIC = 9999;
	/** 拍照后文件名 **/
	private static final String TOOK_PHOTO_NAME = "_temp.jpg";
	/** 压缩后文件名 **/
	private static final String SAVED_PHOTO_NAME = "_saved.jpg";
	/** 小文件名 **/
	private static final String SMALL_PHOTO_NAME = "_small.jpg";

	/**
	 * EFFECT_TYPE_CUT sends each picked image through CropActivity; any other value compresses it
	 * without cropping.
	 */
	private int effecType;

	/**
	 * One of the PHOTOTYPE values; it selects the storage directory in getPhotoSavedDir.
	 */
	private int optType;
	// 拍照、选择相册后生成的文件名
	private String tookName;
	// 压过后的文件名
	private String saveName;

	// 裁剪时是否压缩到裁剪尺寸
	private boolean compress = true;
	// 裁剪宽高比
	private float rate = 1;

	public void requestTakePhoto(int effecType, String tilte, int type) {
		// Uses a 1:1 crop ratio with compression to the crop size.
		requestTakePhoto(effecType, tilte, type, 1, true);
	}

	public void requestTakePhoto(int effecType, String tilte, int type,
			float rate, boolean compress) {
		optType = type;
		this.effecType = effecType;
		this.compress = compress;
		this.rate = rate;
		initDialogMenu(tilte);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == TAKE_PHOTO) {
				File photoTookedPath = getPhotoTookPath();
				// The capture file is checked because the camera writes to the path set in
				// takePhoto, not into the result intent. Nothing happens if the file is missing.
				if (null != photoTookedPath && photoTookedPath.exists()) {
					if (effecType == EFFECT_TYPE_CUT) {
						// With compress set, the crop is limited to CUT_PICTURE_SIZE; otherwise it
						// is limited to MAX_LIMIT.
						cutPhoto(Uri.fromFile(photoTookedPath), compress ? ImageUtils.CUT_PICTURE_SIZE
								: ImageUtils.MAX_LIMIT);
					} else {
						// 把拍照取得的图片进行压缩
						String picturePath = ImageUtils.compressNoLargePhoto(
								getActivity(), photoTookedPath,
								getSavedPhotoPath(), true, ImageUtils.MAX_LIMIT);
						onPhotoTaked(picturePath);
					}
				}
			} else if (requestCode == SELECT_FROM_ALBUMS) {
				if (data != null) {
					try {
						final Uri uri = data.getData();
						// Same test as EFFECT_TYPE_CUT, written as the literal 1.
						if (1 == effecType) {
							cutPhoto(uri, compress ? ImageUtils.CUT_PICTURE_SIZE
									: ImageUtils.MAX_LIMIT);
						} else {
							// 照片的原始资源地址
							String photoTookPath = Utils.getPathFromUri(
									getActivity(), uri);
							// 把相册选择的图片进行压缩
							String picturePath = ImageUtils
									.compressNoLargePhoto(getActivity(),
											new File(photoTookPath),
											getSavedPhotoPath(), true,
											ImageUtils.MAX_LIMIT);
							onPhotoTaked(picturePath);
						}
					} catch (Exception e) {
						// A failure while resolving or compressing the gallery image is only
						// logged, and no callback is made.
						e.printStackTrace();
					}
				}
			} else if (requestCode == CROP_PIC) {
				// CropActivity returns the source path under src and the crop output under data.
				// src is compressed into the saved file, and both paths go to onPhotoCut.
				if (data != null && data.getExtras() != null) {
					// 把剪裁后的图片进行压缩
					String picturePath = ImageUtils.compressNoLargePhoto(
							getActivity(),
							new File(data.getExtras().getString("src")),
							getSavedPhotoPath(), true, ImageUtils.MAX_LIMIT);
					onPhotoCut(picturePath, data.getExtras().getString("data"));

				}

			}
		}
	}

	/**
	 * 裁剪视图
	 * 
	 * @param uri
	 */
	public void cutPhoto(Uri uri, int limit) {
		Intent i = new Intent(getActivity(), CropActivity.class);
		i.setDataAndType(uri, "image/*");
		// ratio and limit pass the stored width-to-height ratio and the size limit to
		// CropActivity.
		i.putExtra("ratio", rate);
		i.putExtra("limit", limit);
		startActivityForResult(i, CROP_PIC);
	}

	/**
	 * 相应弹框点击事件回调
	 */
	@Override
	public void onItemClick(int itemId) {
		switch (itemId) {
		// Item 0 is the camera and item 1 the gallery; any other value is ignored.
		case 0: {
			takePhoto();
		}
			break;
		case 1: {
			selectFromAlbum();
		}
			break;
		}
	}

	/** 拍照成功 **/
	protected void onPhotoTaked(String picturePath) {

	}

	/** 裁剪取图成功 **/
	protected void onPhotoCut(String picturePath, String cutPicturePath) {

	}

	private void initDialogMenu(String title) {
		final ActionSheet sheet = (ActionSheet) ActionSheetHelper.createDialog(
				getActivity(), null);
		String[] items = getActivity().getResources().getStringArray(
				R.array.detail_camer_pic);
		// The first two entries of R.array.detail_camer_pic label the two buttons. Their click
		// index is forwarded to onItemClick before the sheet closes.
		sheet.addButton(items[0], 1);
		sheet.addButton(items[1], 1);
		sheet.setMainTitle(title);
		sheet.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {
			@Override
			public void OnClick(View clickedView, int which) {
				onItemClick(which);
				sheet.dismiss();
			}
		});

		sheet.addCancelButton(R.string.cancle);

		sheet.show();
	}

	/**
	 * 拍照
	 */
	public void takePhoto() {
		// New names are made first, so this capture does not reuse a file from an earlier request.
		generateFileName();
		if (FileDiskAllocator.checkSdCardAvailable()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File tookPath = getPhotoTookPath();
			// A leftover file is removed, so the exists() check in onActivityResult passes only if
			// the camera wrote the file.
			if (tookPath.exists()) {
				tookPath.delete();
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tookPath));
			// Nothing is started if no app can handle the capture intent.
			if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
				startActivityForResult(intent, TAKE_PHOTO);
			}
		} else {
			ToastMaster.popToast(getActivity(), "请插入SD卡");
		}

	}

	/**
	 * 从相册选择
	 */
	public void selectFromAlbum() {
		generateFileName();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
			startActivityForResult(intent, SELECT_FROM_ALBUMS);
		}
	}

	private void generateFileName() {
		// Each name is the current time in milliseconds, an underscore and the suffix; for
		// example, 12345 gives 12345__temp.jpg. The two lines read the clock separately.
		tookName = System.currentTimeMillis() + "_" + TOOK_PHOTO_NAME;
		saveName = System.currentTimeMillis() + "_" + SAVED_PHOTO_NAME;
	}

	private File getSmallPhotoPath() {
		// The name is fixed, so each compressPhoto call overwrites the previous thumbnail.
		return new File(getPhotoSavedDir(), SMALL_PHOTO_NAME);
	}

	protected String compressPhoto(final String picturePath) {
		// 保存缩略图到固定文件
		return ImageUtils.compressImageJpg(picturePath, getSmallPhotoPath()
				.getPath(), ImageUtils.ALBUMDEFSIZE, ImageUtils.ALBUMDEFSIZE,
				100);
	}

	private File getPhotoTookPath() {
		return new File(getPhotoSavedDir(), tookName);
	}

	private File getSavedPhotoPath() {
		return new File(getPhotoSavedDir(), saveName);
	}

	private File getPhotoSavedDir() {
		File picFile = null;
		// Without an existing user, the general directory is used whatever optType is. Otherwise
		// the type picks the BBS post, avatar or union directory.
		if (!getUser().exist()) {
			picFile = FileDiskAllocator.creatFansDir(getActivity());
		} else if (optType == PHOTOTYPE.BBSPHOTO) {
			picFile = FileDiskAllocator.creatBbsPostDir(getActivity(),
					getUser().getId());
		} else if (optType == PHOTOTYPE.USERPHOTO) {
			picFile = FileDiskAllocator.creatAvaterDir(getActivity(),
					getUser().getId());
		} else if (optType == PHOTOTYPE.UNIONPHOTO) {
			picFile = FileDiskAllocator.creatUnionDir(getActivity());
		}
		return picFile;
	}

}
