/*
 * Second step of publishing a post: the caller passes either text with image paths or a voice path
 * with a duration, and the user picks one tag, fixing a channel id and an item id. The right bar
 * item requires a tag, then asks ChooseUnionActivity for a union id. That result starts the
 * upload, either images as jpg through fans032_1 or the voice as mp3 through fans032_2. A
 * successful upload chains a fans080 post built from tag, union id, content and the returned web
 * paths. A successful post finishes with RESULT_OK, answering the launcher's request code 10001.
 */
package com.lanravio.alliance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import com.android.volley.HttpError;
import com.lanravio.alliance.R;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.PostBody;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UploadFile;
import com.lanravio.alliance.api.request.UploadFileList;
import com.lanravio.alliance.api.request.UploadFileRequest;
import com.lanravio.alliance.api.response.UploadResponse;
import com.lanravio.alliance.util.ToastMaster;

import java.util.ArrayList;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

public class AddTagsActivity extends NetworkActivity {

	/**
	 * Stored in the intent by launch; TAG_IMAGE shows tag set child 0 and any other value child 1,
	 * and it also decides which upload runs.
	 */
	public static final int TAG_IMAGE = 0;
	public static final int TAG_VOICE = 1;

	private View original1;
	private View original2;
	private View original3;
	private View original4;
	private View prettyPicture1;
	private View prettyPicture2;
	private View prettyPicture3;
	private View prettyPicture4;
	private View surpport1;
	private View surpport2;
	private View surpport3;
	private View voice1;
	private View voice2;
	private View voice3;
	private View voice4;

	/** 如无选择频道设为-1 **/
	private int channelId = -1;
	/** 如无选择分类设为-1 **/
	private int itemId = -1;

	private ViewAnimator container;
	private String content;
	/**
	 * The highlighted first child of the selected tag view, kept so markChoosed can clear it when
	 * another tag is picked.
	 */
	private View choosed;
	private int tagType;
	private ArrayList<String> imagePaths;
	private String voicePath;
	/**
	 * Set only from the ChooseUnionActivity result, before any upload starts, so every post body
	 * carries it.
	 */
	private String unionId;
	/**
	 * Passed from launch straight into the voice post body.
	 */
	private int duration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_tags);
		setTitle("\u6dfb\u52a0\u6807\u7b7e");
		container = (ViewAnimator) findViewById(R.id.container_anim);
		original1 = findViewById(R.id.original1);
		original2 = findViewById(R.id.original2);
		original3 = findViewById(R.id.original3);
		original4 = findViewById(R.id.original4);
		prettyPicture1 = findViewById(R.id.pretty_picture1);
		prettyPicture2 = findViewById(R.id.pretty_picture2);
		prettyPicture3 = findViewById(R.id.pretty_picture3);
		prettyPicture4 = findViewById(R.id.pretty_picture4);
		surpport1 = findViewById(R.id.support1);
		surpport2 = findViewById(R.id.support2);
		surpport3 = findViewById(R.id.support3);
		voice1 = findViewById(R.id.voice1);
		voice2 = findViewById(R.id.voice2);
		voice3 = findViewById(R.id.voice3);
		voice4 = findViewById(R.id.voice4);

		// Every tag view routes to this activity's onClick, which maps it to ids.
		original1.setOnClickListener(this);
		original2.setOnClickListener(this);
		original3.setOnClickListener(this);
		original4.setOnClickListener(this);
		prettyPicture1.setOnClickListener(this);
		prettyPicture2.setOnClickListener(this);
		prettyPicture3.setOnClickListener(this);
		prettyPicture4.setOnClickListener(this);
		surpport1.setOnClickListener(this);
		surpport2.setOnClickListener(this);
		surpport3.setOnClickListener(this);

		voice1.setOnClickListener(this);
		voice2.setOnClickListener(this);
		voice3.setOnClickListener(this);
		voice4.setOnClickListener(this);

		Intent intent = getIntent();
		// A missing extra defaults to 0, which is TAG_IMAGE.
		tagType = intent.getIntExtra("tagType", 0);
		content = intent.getStringExtra("content");
		imagePaths = intent.getStringArrayListExtra("imagePaths");
		voicePath = intent.getStringExtra("voicePath");
		duration = intent.getIntExtra("duration", 0);

		if (tagType == TAG_IMAGE) {
			container.setDisplayedChild(0);
		} else {
			container.setDisplayedChild(1);
		}

		// The text item becomes the right bar item, reported with id 0.
		setRightActionText(R.string.send);
	}

	@Override
	protected void onActionBarItemClick(View view, int itemId) {
		super.onActionBarItemClick(view, itemId);
		if (itemId == 0) {
			// this.itemId is the chosen tag item, not the bar id parameter; both tag fields stay
			// -1 until a tag is clicked.
			if (this.channelId == -1 || this.itemId == -1) {
				ToastMaster.popToast(this, R.string.please_add_tags);
			} else {
				Intent intent = new Intent(this, ChooseUnionActivity.class);
				// Request code 1111 is matched in onActivityResult to start the upload.
				startActivityForResult(intent, 1111);
			}
		}
	}

	private void uploadVoice(String picPath) {
		UploadFileList list = new UploadFileList();
		UploadFile file;

		// The voice goes up as a single file marked mp3.
		file = new UploadFile();
		file.setFix("mp3");
		file.setPath(picPath);
		list.addFile(file);

		UploadFileRequest request = new UploadFileRequest(
				RequestHeader.create("fans032_2"), list);
		asynRequest(request);
	}

	private void uploadImage(ArrayList<String> picPath) {
		UploadFileList list = new UploadFileList();
		UploadFile file;
		// One jpg UploadFile per path, in order, all in one request; imagePaths must have been
		// supplied by the image launch.
		for (int i = 0; i < picPath.size(); i++) {
			String path = picPath.get(i);

			file = new UploadFile();
			file.setFix("jpg");
			file.setPath(path);
			list.addFile(file);
		}
		UploadFileRequest request = new UploadFileRequest(
				RequestHeader.create("fans032_1"), list);
		asynRequest(request);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Channel follows the view group: original 1, pretty_picture 2, support 3, voice 4; the
		// item is the view's number, e.g. support2 gives channel 3, item 2.
		switch (v.getId()) {
		case R.id.original1:
			this.channelId = 1;
			this.itemId = 1;
			markChoosed(v);
			break;
		case R.id.original2:
			this.channelId = 1;
			this.itemId = 2;
			markChoosed(v);
			break;
		case R.id.original3:
			this.channelId = 1;
			this.itemId = 3;
			markChoosed(v);
			break;
		case R.id.original4:
			this.channelId = 1;
			this.itemId = 4;
			markChoosed(v);
			break;
		case R.id.pretty_picture1:
			this.channelId = 2;
			this.itemId = 1;
			markChoosed(v);
			break;
		case R.id.pretty_picture2:
			this.channelId = 2;
			this.itemId = 2;
			markChoosed(v);
			break;
		case R.id.pretty_picture3:
			this.channelId = 2;
			this.itemId = 3;
			markChoosed(v);
			break;
		case R.id.pretty_picture4:
			this.channelId = 2;
			this.itemId = 4;
			markChoosed(v);
			break;
		case R.id.support1:
			this.channelId = 3;
			this.itemId = 1;
			markChoosed(v);
			break;
		case R.id.support2:
			this.channelId = 3;
			this.itemId = 2;
			markChoosed(v);
			break;
		case R.id.support3:
			this.channelId = 3;
			this.itemId = 3;
			markChoosed(v);
			break;
		case R.id.voice1:
			this.channelId = 4;
			this.itemId = 1;
			markChoosed(v);
			break;
		case R.id.voice2:
			this.channelId = 4;
			this.itemId = 2;
			markChoosed(v);
			break;
		case R.id.voice3:
			this.channelId = 4;
			this.itemId = 3;
			markChoosed(v);
			break;
		case R.id.voice4:
			this.channelId = 4;
			this.itemId = 4;
			markChoosed(v);
			break;
		}
	}

	private void markChoosed(View v) {
		// v must be a ViewGroup; the highlight goes on its first child.
		View ch = ((ViewGroup) v).getChildAt(0);
		if (choosed != null) {
			// Clicking the same tag again skips the clear, so it stays highlighted; color 0 is
			// transparent.
			if (choosed != ch) {
				choosed.setBackgroundColor(0);
			}
		}
		choosed = ch;
		choosed.setBackgroundResource(R.drawable.bg_tag_choosed);
	}

	public static void launch(Activity context, String content,
			ArrayList<String> imagePaths) {
		Intent intent = new Intent(context, AddTagsActivity.class);
		intent.putExtra("tagType", TAG_IMAGE);
		intent.putExtra("imagePaths", imagePaths);
		intent.putExtra("content", content);
		// Both launch variants use request code 10001; the caller gets RESULT_OK only after the
		// post succeeds.
		context.startActivityForResult(intent, 10001);
	}

	public static void launch(Activity context, String voicePath, int duration) {
		Intent intent = new Intent(context, AddTagsActivity.class);
		intent.putExtra("tagType", TAG_VOICE);
		intent.putExtra("voicePath", voicePath);
		intent.putExtra("duration", duration);
		context.startActivityForResult(intent, 10001);
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError wrapper) {
		super.onRequestFailed(request, wrapper);
		if (request.getMethod().equals("fans032_1")) {
			// Upload failures get a toast only when the server responded with an error; other
			// failures are left to super.
			if (wrapper.isServerRespondedError()) {
				ToastMaster.popToast(this, "\u4e0a\u4f20\u56fe\u7247\u9047\u5230\u9519\u8bef,\u8bf7\u91cd\u8bd5.");
			}
		} else if (request.getMethod().equals("fans032_2")) {
			if (wrapper.isServerRespondedError()) {
				ToastMaster.popToast(this, "\u4e0a\u4f20\u8bed\u97f3\u9047\u5230\u9519\u8bef,\u8bf7\u91cd\u8bd5.");
			}
		} else if (request.getMethod().equals("fans080")) {
			// Post failures always show the error's message.
			ToastMaster.popToast(this, wrapper.getMessage());
		}
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if (request.getMethod().equals("fans032_1")) {
			// The upload result must be an UploadResponse; image posts use its big and small
			// paths, voice posts its single web path.
			UploadResponse uploadResponse = (UploadResponse) result.getData();
			// The post is sent only after the upload returns, because it needs the server's file
			// paths.
			RequestHeader header = RequestHeader.create("fans080");
			PostBody body = new PostBody();
			FansApiRequest imageRequest = new FansApiRequest(header, body);
			body.setChannel_id(String.valueOf(this.channelId));
			body.setChoice_id(String.valueOf(this.itemId));
			body.setPost_content(content);
			body.setUnion_id(this.unionId);
			body.setPost_img_b(uploadResponse.getWeb_path_b());
			body.setPost_img_s(uploadResponse.getWeb_path_s());
			asynRequest(imageRequest);
		} else if (request.getMethod().equals("fans032_2")) {
			UploadResponse uploadResponse = (UploadResponse) result.getData();
			RequestHeader header = RequestHeader.create("fans080");
			PostBody body = new PostBody();
			FansApiRequest imageRequest = new FansApiRequest(header, body);
			body.setChannel_id(String.valueOf(this.channelId));
			body.setChoice_id(String.valueOf(this.itemId));
			body.setUnion_id(this.unionId);
			body.setPost_content(content);
			body.setDuration(duration);
			body.setPost_audio(uploadResponse.getWeb_path());
			asynRequest(imageRequest);
		} else if (request.getMethod().equals("fans080")) {
			// Shows the server's message, then returns RESULT_OK with an empty intent.
			ToastMaster.popCenterTips(this, result.getMessage());
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1111) {
				// Stored before uploading so the chained post body in doStuffWithResult can
				// include it.
				this.unionId = data.getStringExtra("unionid");
				if (tagType == TAG_IMAGE) {
					uploadImage(imagePaths);
				} else {
					uploadVoice(voicePath);
				}
			}
		}
	}
}
