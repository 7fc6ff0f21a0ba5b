/*
 * Collects the text and photos of an image topic and hands them to AddTagsActivity as the next
 * step. Photos come from the gallery picker or the camera into currentPhotos, and initPostImages
 * redraws the thumbnail strip from that list on every resume. An OK result for request code 10001
 * closes this screen.
 */
package com.lanravio.alliance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.lanravio.alliance.R;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.vo.Photo;
import com.lanravio.alliance.widget.RemoteImageView;

import java.util.ArrayList;

public class PostImageTextActivity extends PhotoPickingActivity {

	/**
	 * Request code for the gallery picker, matched in onActivityResult.
	 */
	private static final int REQUEST_FOR_CHOOSE_PHOTOS = 200;

	private EditText content;
	private LinearLayout postImageLay;

	ArrayList<Photo> currentPhotos = new ArrayList<Photo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_image_text);
		content = (EditText) findViewById(R.id.post_content);
		postImageLay = (LinearLayout) findViewById(R.id.post_imagelay);
		setRightActionText(R.string.next_step);
		setTitle("图文话题");
	}

	@Override
	protected void onActionBarItemClick(View view, int position) {
		super.onActionBarItemClick(view, position);
		if(position==0){
			if(TextUtils.isEmpty(content.getText().toString())){
				ToastMaster.popToast(this, R.string.please_input_content);
				return;
			}
			if(currentPhotos.size()==0){
				ToastMaster.popToast(this, R.string.please_add_image);
				return;
			}
			ArrayList<String> imagePaths=new ArrayList<String>();
			for(Photo photo:currentPhotos){
				imagePaths.add(photo.compressedPath);
			}
			AddTagsActivity.launch(this, content.getText().toString(), imagePaths);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initPostImages();
	}

	/**
	 * Clears the strip and adds one thumbnail with a delete button per photo, then an add tile
	 * while fewer than nine photos are selected.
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
			// Deleting removes both the thumbnail and the photo from currentPhotos; the add tile,
			// absent only at nine photos, is appended again when the count drops to eight.
			delect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					postImageLay.removeView(view);
					selectedList.remove(post);
					if (selectedList.size() == 8) {
						View addView = View.inflate(PostImageTextActivity.this,
								R.layout.post_add_def, null);
						ImageView image = (ImageView) addView
								.findViewById(R.id.post_add_defimg);
						image.setOnClickListener(PostImageTextActivity.this);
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
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Only the add tile is handled here, after the base class has seen every click.
		case R.id.post_add_defimg:
			requestTakePhoto(0, getString(R.string.handle), 0);
			break;
		}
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

	private void startChoosePhotoActivity() {
		Intent intent = new Intent(PostImageTextActivity.this, PhotoGridActivity.class);
		intent.putExtra("choose_recent_list", true);
		intent.putExtra("selected_photo_list", currentPhotos);
		startActivityForResult(intent, REQUEST_FOR_CHOOSE_PHOTOS);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker result replaces the whole selection; an OK result for code 10001 closes this
		// screen.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_FOR_CHOOSE_PHOTOS) {
				currentPhotos.clear();
				ArrayList<Photo> selectedPhotos = data
						.getParcelableArrayListExtra("res_photo_list");
				currentPhotos.addAll(selectedPhotos);
			}
			if (requestCode == 10001) {
				finish();
			}
		}
	}

	@Override
	protected void onPhotoTaked(String picturepath) {
		Photo photo = new Photo();
		photo.id = String.valueOf(System.currentTimeMillis());
		photo.imgPath = picturepath;
		photo.compressedPath = picturepath;
		currentPhotos.add(photo);
	}
	
	public static void launch(Context context){
		Intent intent=new Intent(context, PostImageTextActivity.class);
		context.startActivity(intent);
	}

}
