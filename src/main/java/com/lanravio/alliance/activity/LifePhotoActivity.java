/*
 * Builds a picture on a FreePuzzleView from a background photo, an avatar photo, asset stickers
 * and text, then flattens it and posts it as two chained requests. onCreate puts a fixed camera
 * placeholder at index 0 of the token list, and onGlobalLayout fills the sticker pager and adds
 * the avatar placeholder with id 2. Tapping either placeholder records its id in takedId and asks
 * for a photo, which onPhotoCut puts into the matching slot. The finish button captures the view,
 * compresses it off the main thread and uploads it as "fans032_1_1"; that result calls post(),
 * whose "fans032" result ends the screen.
 */
package com.lanravio.alliance.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.FansConstasts;
import com.lanravio.alliance.R;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UnionPost;
import com.lanravio.alliance.api.request.UploadFile;
import com.lanravio.alliance.api.request.UploadFileList;
import com.lanravio.alliance.api.request.UploadFileRequest;
import com.lanravio.alliance.api.response.PostReplyResponse;
import com.lanravio.alliance.api.response.UploadResponse;
import com.lanravio.alliance.util.BitmapUtils;
import com.lanravio.alliance.util.FileDiskAllocator;
import com.lanravio.alliance.util.ImageUtils;
import com.lanravio.alliance.util.IoUtil;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.ViewUtils;
import com.lanravio.alliance.widget.CirclePageIndicator;
import com.lanravio.alliance.widget.ColorPickerView;
import com.lanravio.alliance.widget.FreeCell;
import com.lanravio.alliance.widget.FreePuzzleView;
import com.lanravio.alliance.widget.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

public class LifePhotoActivity extends PhotoPickingActivity implements ColorPickerView.OnColorChangeListener {

	private ViewPager stickerViewPager;
	private CirclePageIndicator mIndicater;
	private Button stickerBtn, textBtn;
	private FreePuzzleView puzzleView;
	private ViewAnimator viewAnimator;
	private ColorPickerView colorPicker;
	/**
	 * Decides what onActivityResult does with returned text: FROME_ACTIVITY adds a new text cell,
	 * FROME_CELL writes the text into selectedTextCell.
	 */
	private int addTextMode = FROME_CELL;
	protected static final int FROME_CELL = 1;
	protected static final int FROME_ACTIVITY = 2;
	/**
	 * onPhotoCut tells background from avatar by takedId, not by these request codes.
	 */
	private static final int CHOOSE_START_PHOTO = 1;
	private static final int CHOOSE_MY_PHOTO = 2;

	private ImageView barCancle;
	private TextView barTitle;
	private ImageView barCamer;
	private ImageView barFinshed;
	private Handler mHandler;

	/**
	 * When still false at submit, the avatar placeholder is taken out of the token list so it is
	 * not captured.
	 */
	private boolean photoAdded = false;// 是否添加了头像
	/**
	 * Gates the finish button; set only after a background photo decodes successfully in
	 * onPhotoCut.
	 */
	private boolean bgAdded = false;// 是否添加了背景

	/**
	 * Set in onDestroy and checked before a submission starts.
	 */
	private boolean isDestroy = false;// 是否结束

	/**
	 * Id of the last placeholder tapped: 1 for the background slot, 2 for the avatar cell; read
	 * later by onPhotoCut.
	 */
	private long takedId;
	/**
	 * Shared by both placeholder cells; only onClick does anything.
	 */
	private FreeCell.OnClickListener takePhotoListener = new FreeCell.OnClickListener() {

		@Override
		public void onDoubleClick(FreeCell cell) {

		}

		@Override
		public void onClickEdit(FreeCell cell) {

		}

		@Override
		public void onClick(FreeCell cell) {
			// Stored before the picker opens so the cropped result can be routed to the right cell
			// when it comes back.
			takedId = cell.getId();
			if (1 == cell.getId()) {
				requestTakePhoto(CHOOSE_START_PHOTO, "选取偶像照片", 1, 1,false);
			} else {
				requestTakePhoto(1, "选取头像", 1, 1, false);
			}

		}

	};
	/**
	 * Avatar cell created in onGlobalLayout; null before that, which onPhotoCut checks.
	 */
	FreeCell myPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_life_photo1);
		mHandler = new Handler();
		getSupportedActionBar().setVisibility(View.GONE);
		isDestroy = false;
		stickerViewPager = (ViewPager) findViewById(R.id.stiker_picker_pager);
		mIndicater = (CirclePageIndicator) findViewById(R.id.picker_indicator);
		puzzleView = (FreePuzzleView) findViewById(R.id.puzzle_view);
		viewAnimator = (ViewAnimator) findViewById(R.id.view_animator);

		colorPicker = (ColorPickerView) findViewById(R.id.color_picker);

		colorPicker.setOnColorChangeListener(this);

		stickerBtn = (Button) findViewById(R.id.sticker_btn);
		textBtn = (Button) findViewById(R.id.text_btn);
		mIndicater = (CirclePageIndicator) findViewById(R.id.picker_indicator);

		stickerBtn.setOnClickListener(this);
		textBtn.setOnClickListener(this);

		initActionBar();
		// Index 0 of the token list is the background slot: onPhotoCut later removes whatever sits
		// at 0 and inserts the picked photo there.
		InputStream in;
		try {
			in = getResources().getAssets().open("icon/ic_take_photo.png");
			Bitmap bitmap = decodeXdpi(in);
			IoUtil.closeQuietly(in);
			if (bitmap != null) {
				FreeCell takePhoto = new FreeCell(puzzleView.getTokenList(), bitmap);
				takePhoto.setTranslateToCenter(true);
				takePhoto.setFixed(true);
				takePhoto.setDrawFrame(false);
				takePhoto.setOnClickListener(takePhotoListener);
				takePhoto.setId(1);
				puzzleView.getTokenList().add(0, takePhoto);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	private void initActionBar() {
		barCancle = (ImageView) findViewById(R.id.photo_bar_left);
		barCamer = (ImageView) findViewById(R.id.photo_bar_camer);
		barTitle = (TextView) findViewById(R.id.photo_bar_title);
		barFinshed = (ImageView) findViewById(R.id.photo_bar_finshed);
		barCancle.setOnClickListener(this);
		barCamer.setOnClickListener(this);
		barFinshed.setOnClickListener(this);
	}

	@Override
	public void onGlobalLayout() {
		super.onGlobalLayout();
		int height = stickerViewPager.getHeight();
		// Five columns across the screen and three rows in the pager; e.g. a 1080 px display gives
		// width 216, 216*7/10 = 151, and a 390 px pager gives 390/3 = 130, so items are 130 high.
		int width = ViewUtils.getDisplayWidth() / 5;
		int itemHegiht = Math.min((width * 7 / 10), height / 3);
		stickerViewPager.setAdapter(new StickerPagerAdapter(itemHegiht, width));
		mIndicater.setViewPager(stickerViewPager);
		InputStream in;
		try {
			in = getResources().getAssets().open("icon/ic_show_my_photo.png");
			Bitmap avatar = decodeXdpi(in);
			IoUtil.closeQuietly(in);
			myPhoto = new FreeCell(puzzleView.getTokenList(), avatar);
			myPhoto.setDrawFrame(false);
			myPhoto.setOnClickListener(takePhotoListener);
			// Places the avatar in the bottom-right corner, inset by the h20 and h30 dimensions,
			// using its size before squaring.
			myPhoto.setPosition(puzzleView.getWidth() - myPhoto.getWidth() - getResources().getDimension(R.dimen.h20),
					puzzleView.getHeight() - myPhoto.getHeight() - getResources().getDimension(R.dimen.h30));
			// Squares the cell to its longer side, e.g. 120x96 becomes 120x120.
			if (myPhoto.getHeight() > myPhoto.getWidth()) {// 裁成正方形
				int temHeight = myPhoto.getHeight();
				myPhoto.setSize(temHeight, temHeight);
			} else {
				int temWidth = myPhoto.getWidth();
				myPhoto.setSize(temWidth, temWidth);
			}
			myPhoto.setId(2);
			puzzleView.getTokenList().add(myPhoto);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null if the stream cannot be decoded; callers check for that only in onCreate.
	 */
	private Bitmap decodeXdpi(InputStream in) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		// assets are drawn for xhdpi and scaled to the screen density
		option.inDensity = 320;
		// With a 480 dpi screen the ratio is 480/320, so a 100 px asset decodes to 150 px.
		option.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
		Bitmap avatar = BitmapFactory.decodeStream(in, null, option);
		return avatar;
	}

	/**
	 * Pages of up to fifteen stickers in a 3x5 GridLayout; each page's grid is built once and kept
	 * in mList by position.
	 */
	private class StickerPagerAdapter extends PagerAdapter {
		private static final int page_size = 15;
		static final int row = 3;
		static final int column = 5;
		/**
		 * Paths not starting with "/" are read from assets, the rest as absolute files; the list
		 * holds 90 asset paths.
		 */
		private List<String> stickers = new ArrayList<String>();
		private SparseArray<GridLayout> mList;
		private int width, height;

		public StickerPagerAdapter(int itemHeight, int itemWidth) {
			stickers.add("sticker/sticker_1_1.png");
			stickers.add("sticker/sticker_1_2.png");
			stickers.add("sticker/sticker_1_3.png");
			stickers.add("sticker/sticker_1_4.png");
			stickers.add("sticker/sticker_1_5.png");
			stickers.add("sticker/sticker_1_6.png");
			stickers.add("sticker/sticker_1_7.png");
			stickers.add("sticker/sticker_1_8.png");
			stickers.add("sticker/sticker_1_9.png");
			stickers.add("sticker/sticker_1_10.png");
			stickers.add("sticker/sticker_1_11.png");
			stickers.add("sticker/sticker_1_12.png");
			stickers.add("sticker/sticker_1_13.png");
			stickers.add("sticker/sticker_1_14.png");
			stickers.add("sticker/sticker_1_15.png");
			stickers.add("sticker/sticker_1_16.png");
			stickers.add("sticker/sticker_2_1.png");
			stickers.add("sticker/sticker_2_2.png");
			stickers.add("sticker/sticker_2_3.png");
			stickers.add("sticker/sticker_2_4.png");
			stickers.add("sticker/sticker_2_5.png");
			stickers.add("sticker/sticker_2_6.png");
			stickers.add("sticker/sticker_2_7.png");
			stickers.add("sticker/sticker_2_8.png");
			stickers.add("sticker/sticker_2_9.png");
			stickers.add("sticker/sticker_3_1.png");
			stickers.add("sticker/sticker_3_10.png");
			stickers.add("sticker/sticker_3_2.png");
			stickers.add("sticker/sticker_3_3.png");
			stickers.add("sticker/sticker_3_4.png");
			stickers.add("sticker/sticker_3_5.png");
			stickers.add("sticker/sticker_3_6.png");
			stickers.add("sticker/sticker_3_7.png");
			stickers.add("sticker/sticker_3_8.png");
			stickers.add("sticker/sticker_3_9.png");
			stickers.add("sticker/sticker_4_1.png");
			stickers.add("sticker/sticker_4_2.png");
			stickers.add("sticker/sticker_4_3.png");
			stickers.add("sticker/sticker_4_4.png");
			stickers.add("sticker/sticker_4_5.png");
			stickers.add("sticker/sticker_4_6.png");
			stickers.add("sticker/sticker_4_7.png");
			stickers.add("sticker/sticker_4_8.png");
			stickers.add("sticker/sticker_4_9.png");
			stickers.add("sticker/sticker_4_10.png");
			stickers.add("sticker/sticker_4_11.png");
			stickers.add("sticker/sticker_4_12.png");
			stickers.add("sticker/sticker_4_13.png");
			stickers.add("sticker/sticker_4_14.png");
			stickers.add("sticker/sticker_4_15.png");
			stickers.add("sticker/sticker_4_16.png");
			stickers.add("sticker/sticker_5_1.png");
			stickers.add("sticker/sticker_5_2.png");
			stickers.add("sticker/sticker_5_3.png");
			stickers.add("sticker/sticker_5_4.png");
			stickers.add("sticker/sticker_5_5.png");
			stickers.add("sticker/sticker_5_6.png");
			stickers.add("sticker/sticker_5_7.png");
			stickers.add("sticker/sticker_5_8.png");
			stickers.add("sticker/sticker_5_9.png");
			stickers.add("sticker/sticker_5_10.png");
			stickers.add("sticker/sticker_5_11.png");
			stickers.add("sticker/sticker_5_12.png");
			stickers.add("sticker/sticker_5_13.png");
			stickers.add("sticker/sticker_5_14.png");
			stickers.add("sticker/sticker_5_15.png");
			stickers.add("sticker/sticker_6_1.png");
			stickers.add("sticker/sticker_6_2.png");
			stickers.add("sticker/sticker_6_3.png");
			stickers.add("sticker/sticker_6_4.png");
			stickers.add("sticker/sticker_6_5.png");
			stickers.add("sticker/sticker_6_6.png");
			stickers.add("sticker/sticker_6_7.png");
			stickers.add("sticker/sticker_6_8.png");
			stickers.add("sticker/sticker_6_9.png");
			stickers.add("sticker/sticker_6_10.png");
			stickers.add("sticker/sticker_6_11.png");
			stickers.add("sticker/sticker_6_12.png");
			stickers.add("sticker/sticker_6_13.png");
			stickers.add("sticker/sticker_6_14.png");
			stickers.add("sticker/sticker_6_15.png");
			stickers.add("sticker/sticker_6_16.png");
			stickers.add("sticker/sticker_6_17.png");
			stickers.add("sticker/sticker_6_18.png");
			stickers.add("sticker/sticker_6_19.png");
			stickers.add("sticker/sticker_6_20.png");
			stickers.add("sticker/sticker_6_21.png");
			stickers.add("sticker/sticker_6_22.png");
			stickers.add("sticker/sticker_7_1.png");
			stickers.add("sticker/sticker_7_2.png");
			width = itemWidth;
			height = itemHeight;
			// Only an initial capacity; with 90 stickers it is 90 % 15 + 1 = 1, and the array
			// grows as pages are cached.
			mList = new SparseArray<GridLayout>(stickers.size() % page_size + 1);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}

		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GridLayout grid;
			if ((grid = mList.get(position)) == null) {
				grid = new GridLayout(LifePhotoActivity.this);
				grid.setRowCount(row);
				grid.setColumnCount(column);
				// Stops at fifteen icons or at the end of the list, so a last page can be partial;
				// page 2 covers indices 30 to 44.
				for (int j = 0; j < page_size && position * page_size + j < stickers.size(); j++) {
					ImageView iconView = new ImageView(LifePhotoActivity.this);
					iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					InputStream is = null;
					try {
						String bitmapFile = stickers.get(position * page_size + j);
						// Thumbnails are decoded at two thirds of the cell width, e.g. 216 gives
						// 144.
						int temWidth = width * 2 / 3;
						if (!bitmapFile.startsWith("/")) {
							is = getResources().getAssets().open(bitmapFile);
							iconView.setImageBitmap(BitmapUtils.decodeFromStream(is, temWidth, temWidth));
						} else {
							is = new FileInputStream(bitmapFile);
							iconView.setImageBitmap(BitmapUtils.decodeBitmapFromFile(new File(bitmapFile), temWidth, temWidth));
						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						IoUtil.closeQuietly(is);
					}
					// Clicks land in the activity's onClick, whose final branch reads this tag as
					// an asset path.
					iconView.setOnClickListener(LifePhotoActivity.this);
					iconView.setTag(stickers.get(position * page_size + j));
					grid.addView(iconView, width, height);
				}
				mList.put(position, grid);
			}
			container.addView(grid);
			// Returns the same grid that was added, so the identity check in isViewFromObject
			// matches it.
			return mList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public int getCount() {
			// Rounds up: 90 stickers give (90 + 14) / 15 = 6 pages.
			return (stickers.size() + page_size - 1) / page_size;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE tells ViewPager that each page is gone on a data change, so pages are
			// destroyed and instantiated again.
			return POSITION_NONE;
		}

	}

	@Override
	protected void onPhotoCut(String photoPath, String cutedPath) {
		super.onPhotoCut(photoPath, cutedPath);
		if (photoPath != null) {
			// Background branch: shows the finish and camera buttons and hides the title.
			if (1 == takedId) {// 背景图
				barFinshed.setVisibility(View.VISIBLE);
				barTitle.setVisibility(View.GONE);
				barCamer.setVisibility(View.VISIBLE);
				Bitmap bitmap = ImageUtils.decodeFile(cutedPath);
				if (bitmap != null) {
					FreeCell f = new FreeCell(puzzleView.getTokenList(), bitmap);
					f.setId(1);
					f.setSize(puzzleView.getHeight(), puzzleView.getWidth());
					f.setDrawFrame(false);
					f.setFixed(true);
					// Replacing slot 0 means a second pick swaps out the earlier background
					// instead of stacking another one.
					puzzleView.getTokenList().remove(0);
					puzzleView.getTokenList().add(0, f);
					bgAdded = true;
				} else {
					ToastMaster.popToast(this, "图片加载失败");
				}
			} else if (null != myPhoto) {// 拍的人物照片 添加到默认头像
				photoAdded = true;
				myPhoto.setDrawFrame(true);
				myPhoto.setBitmap(ImageUtils.toRoundBitmap(ImageUtils.decodeFile(cutedPath)));
				puzzleView.invalidate();
			}
		}
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		String messageCode = request.getMethod();
		if (messageCode.equals("fans032_1_1")) {
			UploadResponse details = (UploadResponse) result.getData();
			post(details);
		} else if (request.getMethod().equals("fans032")) {
			PostReplyResponse response = (PostReplyResponse) result.getData();
			// The response is cached under IS_NEWMEDALSHOW only when getMohurl is non-null and not
			// empty.
			if (response != null && response.getMohurl() != null && !response.getMohurl().equals("")) {
				FansApplaction.getInstance().quickCache(FansConstasts.IS_NEWMEDALSHOW, response);
			}
			ToastMaster.popToast(this, getString(R.string.post_succ) + "," + "经验+2");
			// Caches IS_SHOWING_PHOTO as true before finishing.
			FansApplaction.getInstance().quickCache(FansConstasts.IS_SHOWING_PHOTO, true);
			this.finish();
		}

	}

	/**
	 * Posts to channel "3" with an empty title, the big and small web paths from the upload when
	 * present, and the current user's union id, under fanscode "fans032".
	 */
	public void post(UploadResponse details) {
		UnionPost post = new UnionPost();
		post.setPost_title("");
		post.setChannel_id("3");
		if (details.getWeb_path_b() != null) {
			post.setPost_img_b(details.getWeb_path_b());
		}
		if (details.getWeb_path_s() != null) {
			post.setPost_img_s(details.getWeb_path_s());
		}
		post.setUnion_id(getUser_2().getUnionId());
		FansApiRequest req = new FansApiRequest(post);
		req.setUserId(getUser_2().getId());
		req.setFanscode("fans032");
		asynRequest(req);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == stickerBtn.getId()) {
			viewAnimator.setDisplayedChild(0);
		} else if (v.getId() == textBtn.getId()) {
			viewAnimator.setDisplayedChild(1);
			addTextMode = FROME_ACTIVITY;
			// Text entry returns through onActivityResult; the mode is set first so the result
			// becomes a new cell.
			AddTextActivity.laucher(this, 0xff);
		} else if (v.getId() == barCancle.getId()) {
			this.finish();
		} else if (v.getId() == barCamer.getId()) {
			requestTakePhoto(CHOOSE_START_PHOTO, "选取偶像照片", 1, 1,false);
		} else if (v.getId() == barFinshed.getId()) {// 提交发帖
			// Submission needs a background; the avatar is optional.
			if (!bgAdded) {
				ToastMaster.popToast(this, "么么哒,你忘记添加背景了吗?");
			} else {
				if (isDestroy) {
					return;
				}
				final Dialog dialog = new LoadingDialog(this);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(true);
				dialog.show();
				// Removed before capture so an unused placeholder is not part of the uploaded
				// picture.
				if (!photoAdded) {
					puzzleView.getTokenList().remove(myPhoto);
				}
				// Clears the token list's current cell before the view is captured.
				puzzleView.getTokenList().setTokenCell(null);
				puzzleView.invalidate();
				puzzleView.clearOffset();// 缩放后会有偏移，绘制时去除偏移，不影响操作后的坐标样式
				// 获取view缓存bitmap
				final Bitmap bm = ImageUtils.getViewBitmap(puzzleView);
				puzzleView.restoreOffset();
				puzzleView.postInvalidate();
				// Compression runs on a worker thread; mHandler was created in onCreate, so the
				// dialog dismissal and the request run back on the main thread.
				new Thread() {
					public void run() {
						// Quality 80 under ImageUtils.MAX_LIMIT; if no file path comes back, the
						// bitmap is sent as in-memory bytes, so exactly one of path and data is
						// non-null.
						final String path = ImageUtils.compressNoLargePhoto(bm, getViewFile(), 80, ImageUtils.MAX_LIMIT, 0);
						final byte[] data = path == null ? ImageUtils.bitmap2Bytes(bm) : null;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								UploadFileList pics = new UploadFileList();
								UploadFile f = new UploadFile();
								f.setPath(path);
								f.setData(data);
								f.setFix("jpg");
								pics.addFile(f);
								UploadFileRequest request = new UploadFileRequest(new RequestHeader("fans032_1_1", getUser_2().getId(), getUser_2().getUnionId()), pics);
								asynRequest(request);
							}
						});
					};

					// Always the same file name in the user's post directory, so each submission
					// overwrites the previous cache.
					private File getViewFile() {
						File dir = FileDiskAllocator.creatBbsPostDir(LifePhotoActivity.this, getUser_2().getId());
						return new File(dir, "view_cache.jpg");
					}
				}.start();
			}
		} else {
			// Sticker tap: the tag path is opened through the asset manager and decoded at full
			// size, unlike the scaled pager thumbnails.
			ImageView iv = (ImageView) v;
			String sticker = (String) iv.getTag();
			InputStream is;
			try {
				is = this.getResources().getAssets().open(sticker);
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				IoUtil.closeQuietly(is);
				puzzleView.addBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onColorChange(int color) {
		FreeCell cell = puzzleView.getTokenList().getToken();
		if (cell != null && !TextUtils.isEmpty(cell.getText())) {
			cell.setColor(color);
		}
	}

	/**
	 * Set by a text cell's onClickEdit and cleared once its edited text comes back.
	 */
	private FreeCell selectedTextCell;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK != resultCode || data == null)
			return;
		String text = data.getStringExtra("text");

		if (text == null)
			return;
		if (addTextMode == FROME_ACTIVITY) {
			// The new cell's onClickEdit reopens the text screen with its current text and
			// switches to FROME_CELL so the reply edits this cell.
			FreeCell cell = puzzleView.addText(text);
			// 返回编辑
			cell.setOnClickListener(new FreeCell.OnClickListener() {

				@Override
				public void onDoubleClick(FreeCell cell) {

				}

				@Override
				public void onClickEdit(FreeCell cell) {
					viewAnimator.setDisplayedChild(1);
					addTextMode = FROME_CELL;
					selectedTextCell = cell;
					AddTextActivity.laucher(LifePhotoActivity.this, cell.getText(), 0xff);
				}

				@Override
				public void onClick(FreeCell cell) {

				}
			});
		} else {
			// Cleared afterwards so a later result cannot write into a stale cell.
			if (selectedTextCell != null)
				selectedTextCell.setText(text);
			selectedTextCell = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any submission already in progress keeps running; only new ones are blocked.
		isDestroy = true;
	}

	/**
	 * Starts this screen from any context with a plain intent and no extras.
	 */
	public static void launcher(Context mContext) {
		Intent intent = new Intent(mContext, LifePhotoActivity.class);
		mContext.startActivity(intent);
	}
}
