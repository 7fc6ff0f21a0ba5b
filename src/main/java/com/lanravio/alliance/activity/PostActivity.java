/*
 * Lets a user compose a channel post with a title, body and up to nine photos, then submits it
 * through two chained asynchronous requests. Photos live in currentPhotos, filled by the gallery
 * picker result or the camera callback, and initPostImages redraws the thumbnail strip from that
 * list on every resume. The save action either posts text at once or first uploads the photos;
 * doStuffWithResult routes the upload reply into post and, on the post reply, shows a success
 * toast and closes the screen. The tag on postToolBottom mirrors whether the photo preview is
 * shown, and the title and body fields hide that preview when they take focus.
 */
package com.lanravio.alliance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.vo.Photo;
import com.lanravio.alliance.widget.FansToastNotifier;
import com.lanravio.alliance.widget.RemoteImageView;

import java.util.ArrayList;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

@NavigationConfig(value = "发帖爆照")
public class PostActivity extends PhotoPickingActivity implements
		OnClickListener {

	/**
	 * Intent extra key holding the target channel id; launch writes it and onCreate reads it.
	 */
	public static final String CHANNEL_ID = "channel_id";

	/**
	 * Request code for the gallery picker, matched in onActivityResult.
	 */
	private static final int REQUEST_FOR_CHOOSE_PHOTOS = 200;
	private EditText postContent;
	private EditText postTitle;
	private ImageView cameraImage;
	private ImageView chooseImage;
	private LinearLayout postImageLay;
	private LinearLayout postToolBottom;
	private TextView postPhotoNum;
	private String channelId;

	/**
	 * Photos chosen for this post, shared by the thumbnail strip, the counter and the upload;
	 * initPostImages works on this same list object, so deletions there change it directly.
	 */
	ArrayList<Photo> currentPhotos = new ArrayList<Photo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post);

		// A missing extra leaves channelId null, which isShowPhoto treats as a channel without the
		// photo requirement.
		channelId = getIntent().getStringExtra(CHANNEL_ID);
		if (isShowPhoto(channelId)) {
			setTitle("发帖爆照");
		} else {
			setTitle("发表主题");
		}
		postTitle = (EditText) findViewById(R.id.post_title);
		chooseImage = (ImageView) findViewById(R.id.choose_image);
		cameraImage = (ImageView) findViewById(R.id.choose_camera);
		postContent = (EditText) findViewById(R.id.post_content);
		postImageLay = (LinearLayout) findViewById(R.id.post_imagelay);
		postPhotoNum = (TextView) findViewById(R.id.current_pic_num);
		postToolBottom = (LinearLayout) findViewById(R.id.post_toollay);

		setRightActionItem(R.drawable.title_save);

		chooseImage.setOnClickListener(this);
		cameraImage.setOnClickListener(this);

		// Focusing either text field collapses the photo preview bar.
		postContent.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					setPhotosPreviewVisible(false);
				}
			}
		});

		postTitle.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					setPhotosPreviewVisible(false);
				}
			}
		});
	}

	/**
	 * Shows or hides the photo tool bar and records the state in its tag, which the choose_image
	 * click reads to toggle; visibility and tag must change together.
	 */
	private void setPhotosPreviewVisible(boolean visible) {
		if (visible) {
			postToolBottom.setVisibility(View.VISIBLE);
			postToolBottom.setTag(true);
		} else {
			postToolBottom.setVisibility(View.GONE);
			postToolBottom.setTag(false);
		}
	}

	/**
	 * Validates the fields and sends the post request with method fans032, whose reply arrives in
	 * doStuffWithResult. Only an exactly empty string is rejected, so whitespace-only text passes;
	 * image paths are copied from the upload reply only when non-null.
	 */
	public void post(UploadResponse details) {
		String title = postTitle.getText().toString();
		String content = postContent.getText().toString();

		if (title.equals("")) {
			ToastMaster.popToast(this, getString(R.string.post_lack_title));
		} else if (content.equals("")) {
			ToastMaster.popToast(this, getString(R.string.post_lack_content));
		} else {
			UnionPost body = new UnionPost();
			body.setPost_content(content);
			body.setPost_title(title);
			body.setChannel_id(channelId);
			if (details.getWeb_path_b() != null) {
				body.setPost_img_b(details.getWeb_path_b());
			}
			if (details.getWeb_path_s() != null) {
				body.setPost_img_s(details.getWeb_path_s());
			}
			body.setUnion_id(getUser_2().getUnionId());
			FansApiRequest request = new FansApiRequest(body);
			request.setUserId(getUser_2().getId());
			request.setFanscode("fans032");
			asynRequest(request);
		}
	}

	/**
	 * Builds one jpg upload entry per selected photo from its imgPath and sends them all in one
	 * request with method fans032_1; doStuffWithResult then passes the reply to post.
	 */
	private void uploadPostImage() {
		UploadFileList imageList = new UploadFileList();
		ArrayList<Photo> selectedList = currentPhotos;
		if (selectedList != null) {
			for (int i = 0; i < selectedList.size(); i++) {
				Photo info = selectedList.get(i);
				UploadFile image = new UploadFile();
				image.setFix("jpg");
				image.setPath(info.imgPath);
				imageList.addFile(image);
			}
		}
		UploadFileRequest apiRequest = new UploadFileRequest(
				new RequestHeader("fans032_1", getUser_2()
						.getId()), imageList);
		asynRequest(apiRequest);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the thumbnails each time the screen returns, picking up photos the picker
		// result added in onActivityResult, which runs before onResume.
		initPostImages();
	}

	/**
	 * Clears the strip and adds one thumbnail with a delete button per photo, then an add tile
	 * while there are fewer than nine photos.
	 */
	private void initPostImages() {
		postImageLay.removeAllViews();
		final ArrayList<Photo> selectedList = currentPhotos;

		for (final Photo post : selectedList) {
			final View view = View.inflate(this, R.layout.post_images_add, null);
			ImageView delect = (ImageView) view
					.findViewById(R.id.post_add_dele);
			delect.setTag(post);
			RemoteImageView image = (RemoteImageView) view
					.findViewById(R.id.post_add_images);
			image.setScaleType(ScaleType.CENTER_CROP);
			image.setDefaultImageResource(R.drawable.alubmlay_def_pic);
			image.setImageUri(post.getImageUri());
			postImageLay.addView(view);
			// Deleting removes the thumbnail and the photo from currentPhotos. The add tile is
			// absent only at nine photos, so it is appended again exactly when the count falls
			// from nine to eight; for example 9 to 8 adds it, while 8 to 7 keeps the existing one.
			delect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					postImageLay.removeView(view);
					selectedList.remove(post);
					updateLimit(selectedList.size());
					if (selectedList.size() == 8) {
						View addView = View.inflate(PostActivity.this,
								R.layout.post_add_def, null);
						ImageView image = (ImageView) addView
								.findViewById(R.id.post_add_defimg);
						image.setOnClickListener(PostActivity.this);
						postImageLay.addView(addView);
					}

				}
			});
		}
		View addView = View.inflate(this, R.layout.post_add_def, null);
		if (selectedList.size() < 9) {
			ImageView image = (ImageView) addView
					.findViewById(R.id.post_add_defimg);
			image.setOnClickListener(this);
			postImageLay.addView(addView);
		} else
			postImageLay.removeView(addView);

		updateLimit(selectedList.size());
	}

	/**
	 * Shows the photo count over the limit of nine, for example "3/9"; the number is read from
	 * currentPhotos.
	 */
	private void updateLimit(int current) {
		postPhotoNum.setText(new StringBuilder(String.valueOf(currentPhotos
				.size())).append("/").append(9).toString());
	}

	@Override
	protected void onActionBarItemClick(View view, int position) {
		super.onActionBarItemClick(view, position);
		if (position == 0) {
			// With no photos, the photo channel shows an error and every other channel posts text
			// directly. With photos and both fields filled, the post waits for the upload reply.
			if (currentPhotos.size() <= 0) {
				if (isShowPhoto(channelId)) {
					FansToastNotifier notifier = new FansToastNotifier(this);
					notifier.notifyUser(getString(R.string.post_lack_img),
							getActionBarHeight(), 1, 1);
				} else
					post(new UploadResponse());
			} else if (postTitle.getText().length() == 0
					|| postContent.getText().length() == 0) {
				post(new UploadResponse());
			} else {
				uploadPostImage();
			}
			FansApplaction.getInstance().quickCache("isSuccess",
					"1");
		}
	}

	// channel "2" requires at least one photo
	private boolean isShowPhoto(String channelId) {
		return "2".equals(channelId);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Upload reply: the photo list is emptied and the returned image paths go into post, which
		// sends the second request.
		if (request.getMethod().equals("fans032_1")) {
			currentPhotos.clear();
			UploadResponse details = (UploadResponse) result.getData();
			post(details);
		} else if (request.getMethod().equals("fans032")) {
			// A reply carrying a non-empty mohurl is cached in the application under
			// IS_NEWMEDALSHOW.
			PostReplyResponse reply = (PostReplyResponse) result.getData();
			if (reply != null && reply.getMohurl() != null
					&& !reply.getMohurl().equals("")) {
				FansApplaction.getInstance().quickCache(
						FansConstasts.IS_NEWMEDALSHOW, reply);
			}

			if (isShowPhoto(channelId)) {
				ToastMaster.popToast(this, "爆照成功,经验+2");
			} else {
				ToastMaster.popToast(this, getString(R.string.post_succ) + ",经验+2");
			}
			FansApplaction.getInstance().quickCache("isSuccess",
					"1");
			finish();
		}
	}

	/**
	 * Starts this screen for the given channel; the channel id decides the title and whether a
	 * photo is required.
	 */
	public static void launch(Context context, String channelId) {
		Intent intent = new Intent(context, PostActivity.class);
		intent.putExtra(CHANNEL_ID, channelId);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.choose_image:
			// With photos selected, the button toggles the preview bar using its tag, and a null
			// tag counts as hidden; with none, it opens the gallery picker.
			if (currentPhotos != null && currentPhotos.size() > 0) {
				if (Boolean.TRUE.equals(postToolBottom.getTag())) {
					setPhotosPreviewVisible(false);
				} else {
					setPhotosPreviewVisible(true);
				}
			} else {
				startChoosePhotoActivity();
			}
			break;
		case R.id.post_add_defimg:
			requestTakePhoto(0, getString(R.string.handle), 0);
			break;
		case R.id.choose_camera:
			// Camera button: sets operation type 0 and starts the camera directly.
			setOptype(0);
			takePhoto();
			break;
		}
	}

	private void startChoosePhotoActivity() {
		// Passes the current selection to the picker; its result replaces that selection in
		// onActivityResult.
		Intent intent = new Intent(PostActivity.this, PhotoGridActivity.class);
		intent.putExtra("choose_recent_list", true);
		intent.putExtra("selected_photo_list", currentPhotos);
		startActivityForResult(intent, REQUEST_FOR_CHOOSE_PHOTOS);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_FOR_CHOOSE_PHOTOS
				&& resultCode == RESULT_OK) {
			// A confirmed pick replaces the whole selection rather than appending, and the preview
			// opens when anything was chosen.
			currentPhotos.clear();
			ArrayList<Photo> selectedPhotos = data
					.getParcelableArrayListExtra("res_photo_list");
			currentPhotos.addAll(selectedPhotos);
			if(currentPhotos.size()>0){
				setPhotosPreviewVisible(true);
			}
		}
	}

	@Override
	protected void onPhotoTaked(String picturepath) {
		Photo photo = new Photo();
		photo.id = String.valueOf(System.currentTimeMillis());
		photo.imgPath = picturepath;
		currentPhotos.add(photo);
	}

	@Override
	public void onItemClick(int position) {
		switch (position) {
		case 0:
			takePhoto();
			break;
		case 1:
			startChoosePhotoActivity();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
