/*
 * Composes a reply to a post from typed text, emoticons, photos or a recorded voice clip, and
 * submits it through asynchronous API requests. Photos are uploaded first under "fans032_1" and a
 * recording under "fans032_2". doStuffWithResult stores the returned web paths in fields and then
 * calls replyOnPost, which sends "fans083" or "fans033" depending on isAD. When that reply request
 * answers, a PostReplayItem is built from the same fields plus the current user and returned as
 * the activity result before finish. The display state of the function button decides whether a
 * click switches to audio, switches back to the keyboard or sends.
 */
package com.lanravio.alliance.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.SessionInfo;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UnionPostReply;
import com.lanravio.alliance.api.request.UploadFile;
import com.lanravio.alliance.api.request.UploadFileList;
import com.lanravio.alliance.api.request.UploadFileRequest;
import com.lanravio.alliance.api.response.PostReplayItem;
import com.lanravio.alliance.api.response.PostReplyResponse;
import com.lanravio.alliance.api.response.UploadResponse;
import com.lanravio.alliance.emoticview.EmoticonInfo;
import com.lanravio.alliance.emoticview.EmoticonMainPanel;
import com.lanravio.alliance.fragment.ChatFragmentConstants;
import com.lanravio.alliance.media.RecordEngine;
import com.lanravio.alliance.txt.FansTextBuilder;
import com.lanravio.alliance.txt.TextUtils;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.ViewUtils;
import com.lanravio.alliance.vo.Photo;
import com.lanravio.alliance.widget.ChatButton;
import com.lanravio.alliance.widget.RecordPopup;
import com.lanravio.alliance.widget.RemoteImageView;
import com.lanravio.alliance.widget.XPanelContainer;

import java.util.ArrayList;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

/**
 * One instance acts as text watcher, click listener, panel factory and emoticon callback, so all
 * input events converge on the fields below.
 */
public class TopicsPostReplyActivity extends PhotoPickingActivity implements ChatFragmentConstants, TextWatcher, View.OnClickListener, XPanelContainer.PanelCallback, EmoticonMainPanel.CallBack {
	/**
	 * Large and small picture paths from the image upload response; they stay null unless a photo
	 * upload has answered, and are sent as they are with every reply.
	 */
	private String picStringB;
	private String picStringS;
	private EditText input;
	private ChatButton mFunBtn;
	private ImageView mEmoBtn;
	private EmoticonMainPanel mEmoPanel;
	private ImageButton mExtPlusBtn;
	private XPanelContainer root;
	private static final int REQUEST_FOR_CHOOSE_PHOTOS = 200;
	/**
	 * Holds the typed text until the reply is sent; replyOnPost overwrites it with the prefixed
	 * text, which the result item then reuses.
	 */
	private String msgStr;
	public static final int COMMON_POST = 1001;
	protected static final int SEND_IMAGE = 1;
	private ArrayList<String> previewImages;
	View choosePhotoView;
	private LinearLayout postImageLay;
	private LinearLayout postToolLay;
	private LinearLayout chooseImageLay;
	private String postId;

	/**
	 * Web path of the uploaded recording, set only by the "fans032_2" response.
	 */
	private String voiceString;
	private Button pressForRecording;
	private RecordPopup recordPopup;
	/**
	 * When true, replies go out as "fans033" instead of "fans083".
	 */
	private boolean isAD;
	/**
	 * When non-null, prefixed to every reply message followed by a colon and two spaces.
	 */
	private String postSuff;
	private int pickedType;
	/**
	 * Delays dismissal of the too-short popup; ACTION_DOWN clears its pending callbacks so an old
	 * timer cannot dismiss a new recording's popup.
	 */
	private Handler handler = new Handler();
	/**
	 * State 0 is text input; afterTextChanged and the send check only react in this state.
	 */
	private int mInputStat = 0;
	/**
	 * Photos queued for upload, shared by the picker result, the camera callback, the preview
	 * tiles and sendImage.
	 */
	ArrayList<Photo> currentPhotos = new ArrayList<Photo>();
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topics_post_reply);
		getSupportedActionBar().setVisibility(View.GONE);
		
		postId = getIntent().getStringExtra("postid");
		postSuff = getIntent().getStringExtra("postsuff");
		// Absent extras leave posttype at 0 and isAD false.
		posttype =  getIntent().getExtras().getInt("posttype");
		isAD =  getIntent().getExtras().getBoolean("type");
		 

		input = (EditText) this.findViewById(R.id.input);
		input.setEditableFactory(FansTextBuilder.EMOCTATION_FACORY);
		input.addTextChangedListener(this);

		mFunBtn = (ChatButton) this.findViewById(R.id.fun_btn);
		mFunBtn.setOnClickListener(this);
		mFunBtn.setSelected(true);

		mExtPlusBtn = (ImageButton) this.findViewById(R.id.ext_plus_btn);
		mExtPlusBtn.setOnClickListener(this);

		mEmoBtn = (ImageView) this.findViewById(R.id.emo_btn);
		mEmoBtn.setOnClickListener(this);
		pressForRecording = (Button) findViewById(R.id.press_for_recording);

		root = (XPanelContainer) this.findViewById(R.id.union_root);
		root.setOnPanelChangeListener(this);
		root.bindInputer(input);
		previewImages = new ArrayList<String>();

		recordPopup = new RecordPopup(this);
		recordPopup.setOnRecordEndListener(new RecordEngine.OnRecordEndListener() {

			@Override
			public void onRecordEnd(String path, long millisSeconds) {
				// Recordings of 1000 ms or less are rejected with the too-short popup, dismissed
				// one second later; longer ones pass whole seconds, so 2999 ms becomes 2.
				if (millisSeconds > 1000) {
					sendVoice(path, (int) (millisSeconds / 1000));
				} else {
					recordPopup.showLessRecordingTime();
					recordPopup.showAtLocation(root, Gravity.CENTER, 0, 0);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							recordPopup.dismiss();

						}
					}, 1000);

				}

			}

			// Uploads the recording as an amr file; the reply itself is only sent once
			// doStuffWithResult receives the upload response.
			private void sendVoice(String path, int i) {
				UploadFileList recordingList = new UploadFileList();
				UploadFile recording = new UploadFile();
				recording.setFix("amr");
				recording.setPath(path);
				recordingList.addFile(recording);

				UploadFileRequest apiRequest = new UploadFileRequest(new RequestHeader("fans032_2",
						getUser_2().getId()), recordingList);
				asynRequest(apiRequest);

			}
		});
		// Every dismissal, including those from ACTION_UP, ACTION_CANCEL and ACTION_OUTSIDE, stops
		// the recording.
		recordPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				recordPopup.stopRecord();

			}
		});

		pressForRecording.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					handler.removeCallbacksAndMessages(null);
					pressForRecording.setSelected(true);
					recordPopup.showAtLocation(root, Gravity.CENTER, 0, 0);
					recordPopup.startRecord();
					break;
				case MotionEvent.ACTION_MOVE:
					Logger.i("chat_touch", "move");
					// Y is relative to the button, so sliding more than 50 pixels above it
					// switches the popup to its release message.
					if (event.getY() < -50) {
						recordPopup.showReleaseToCancle();
					} else {
						recordPopup.showSlideToCancle();
					}
					Logger.i("chat_touch", "action_move:" + event.getY());
					break;
				case MotionEvent.ACTION_UP:
					pressForRecording.setSelected(false);
					recordPopup.dismiss();
					break;
				case MotionEvent.ACTION_CANCEL:
					Logger.i("chat_touch", "action_cancle");
					pressForRecording.setSelected(false);
					recordPopup.dismiss();
					break;
				case MotionEvent.ACTION_OUTSIDE:
					Logger.i("chat_touch", "action_outside");
					pressForRecording.setSelected(false);
					recordPopup.dismiss();
					break;
				// 按下几个手指
				case MotionEvent.ACTION_POINTER_DOWN:
					Logger.i("chat_touch", "pointer_down");
					break;
				}
				// Returning false lets the button's own touch handling still run after this
				// listener.
				return false;
			}
		});

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker was handed currentPhotos and returns the whole selection, so the list is
		// cleared before adding to avoid duplicates.
		if (requestCode == REQUEST_FOR_CHOOSE_PHOTOS && resultCode == RESULT_OK) {
			currentPhotos.clear();
			ArrayList<Photo> selectedPhotos = data.getParcelableArrayListExtra("res_photo_list");
			currentPhotos.addAll(selectedPhotos);
			if(currentPhotos.size() > 0){
				showPhotosPreviewVisible();
			}
		}

	};

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);

		// Responses are told apart by the request method name set in each RequestHeader.
		if (request.getMethod().equals("fans032_1")) {
			UploadResponse response = (UploadResponse) result.getData();

			picStringB = response.getWeb_path_b();
			picStringS = response.getWeb_path_s();
			// Photos are dropped after upload so a later send does not upload them again; the text
			// saved in msgStr at send time goes out now.
			currentPhotos.clear();

			replyOnPost(msgStr);

		} else if (request.getMethod().equals("fans032_2")) {
			UploadResponse response = (UploadResponse) result.getData();
			voiceString = response.getWeb_path();

			// A voice reply carries empty text, though postSuff is still prefixed and any earlier
			// picture paths still go along.
			replyOnPost("");

		} else if (request.getMethod().equals("fans083")) {
			ToastMaster.popToast(this, result.getMessage());
			input.getEditableText().clear();
			mFunBtn.setDisplayState(3);
			PostReplyResponse response = (PostReplyResponse) result.getData();
			
			PostReplayItem item = new PostReplayItem();
			item.setPost_id(response.getPost_id());
			item.setReply_id(response.getReply_id());
			item.setPost_reply_nickname(FansApplaction.getInstance().getUser_2().getNickname());// 操作用户昵称。
			// msgStr here is the prefixed text built by replyOnPost, not the raw input.
			item.setPost_reply_content(msgStr);// 回复内容
			item.setPost_reply_audio(voiceString);// 回复语音
			item.setPost_reply_img_b(picStringB);// 回复图片大
			item.setPost_reply_img_s(picStringS);// 回复图片小
			item.setPost_reply_time(DateUtil.getDatetime());// 回复的时间
			item.setReply_user_img(FansApplaction.getInstance().getUser_2().getAvatar());
			item.setPost_reply_user_id(FansApplaction.getInstance().getUser_2().getId());
			item.setIs_vip(FansApplaction.getInstance().getUser_2().getIs_vip()+"");
			Intent intent = new Intent();
			intent.putExtra("extra_replypost_item", item);
			setResult(RESULT_OK, intent);
			finish();
		}else if (request.getMethod().equals("fans033")) {
			ToastMaster.popToast(this, result.getMessage());
			input.getEditableText().clear();
			mFunBtn.setDisplayState(3);
			PostReplyResponse response = (PostReplyResponse) result.getData();
			
			PostReplayItem item = new PostReplayItem();
			item.setPost_id(response.getPost_id());
			item.setReply_id(response.getReply_id());
			item.setPost_reply_nickname(FansApplaction.getInstance().getUser_2().getNickname());// 操作用户昵称。
			item.setPost_reply_content(msgStr);// 回复内容
			item.setPost_reply_audio(voiceString);// 回复语音
			item.setPost_reply_img_b(picStringB);// 回复图片大
			item.setPost_reply_img_s(picStringS);// 回复图片小
			item.setPost_reply_time(DateUtil.getDatetime());// 回复的时间
			item.setReply_user_img(FansApplaction.getInstance().getUser_2().getAvatar());
			item.setPost_reply_user_id(FansApplaction.getInstance().getUser_2().getId());
			item.setIs_vip(FansApplaction.getInstance().getUser_2().getIs_vip()+"");
			Intent intent = new Intent();
			intent.putExtra("extra_replypost_item", item);
			setResult(RESULT_OK, intent);
			finish();
		} 

	}

	/**
	 * Its curType is passed to the emoticon panel when that panel is built.
	 */
	protected SessionInfo sessionInfo = new SessionInfo();

	private int posttype=0;

	@Override
	public void send(EmoticonInfo info) {
		// The emoticon writes itself into the input field.
		info.send(this, input);
	}

	@Override
	public void delete() {
		TextUtils.backspace(input);
	}

	@Override
	public boolean onLongClick(EmoticonInfo info) {
		return false;
	}

	@Override
	public void onShowPopup(EmoticonInfo parent, EmoticonInfo emoji, Drawable drawable) {

	}

	@Override
	public void onHidePopup(EmoticonInfo emoji) {
	}

	@Override
	public void onPanelChanged(int fromPanel, int toPanel) {

	}

	@Override
	public View onCreatePanel(int panelId) {
		// Builds the view for a panel id; any other id yields null. The photo layout fields are
		// only assigned here, so code using them must wait until panel 3 exists.
		View view = null;
		// 2: emoticon panel, 3: plus panel
		if (panelId == 2) {
			mEmoPanel = (EmoticonMainPanel) this.getLayoutInflater().inflate(R.layout.emoticon_aio_panel, null);
			mEmoPanel.setCallBack(this);
			mEmoPanel.init(sessionInfo.curType, this);
			view = mEmoPanel;
		} else if (panelId == 3) {
			choosePhotoView = this.getLayoutInflater().inflate(R.layout.chat_ext_panel_plus, null);
			choosePhotoView.findViewById(R.id.alumn_btn).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pickedType = 1; 
					startChoosePhotoActivity();

				}
			});
			choosePhotoView.findViewById(R.id.take_photo_btn).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pickedType = 1;
					takePhoto();
				}
			});
			postImageLay = (LinearLayout) choosePhotoView.findViewById(R.id.post_imagelay);
			chooseImageLay = (LinearLayout) choosePhotoView.findViewById(R.id.choose_photo_lay);
			postToolLay = (LinearLayout) choosePhotoView.findViewById(R.id.post_toollay);

			view = choosePhotoView;
		}

		return view;
	}

	/**
	 * Passing the current selection lets the picker start from it; the answer arrives in
	 * onActivityResult under code 200.
	 */
	private void startChoosePhotoActivity() {
		Intent intent = new Intent(TopicsPostReplyActivity.this, PhotoGridActivity.class);
		intent.putExtra("choose_recent_list", true);
		intent.putExtra("selected_photo_list", currentPhotos);
		startActivityForResult(intent, REQUEST_FOR_CHOOSE_PHOTOS);
	}

	/**
	 * Rebuilds the thumbnail strip from currentPhotos; it does nothing until panel 3 has been
	 * created.
	 */
	private void showPhotosPreviewVisible() {
		if (choosePhotoView != null) {
			
			if (currentPhotos.size() > 0) {
				

				// Opens the plus panel and puts the button in send state 1.
				root.showExternalPanel(3);
					mFunBtn.setDisplayState(1);
				postToolLay.setVisibility(View.VISIBLE);
				chooseImageLay.setVisibility(View.GONE);
				// Clearing first keeps repeated calls from stacking duplicate tiles.
				postImageLay.removeAllViews();
				// This aliases currentPhotos rather than copying it, so deleting a tile also
				// removes the photo from the upload queue.
				final ArrayList<Photo> selectedList = currentPhotos;
				for (final Photo post : currentPhotos) {
					final View view = View.inflate(this, R.layout.post_images_add, null);
					ImageView delect = (ImageView) view.findViewById(R.id.post_add_dele);
					delect.setTag(post);
					RemoteImageView image = (RemoteImageView) view.findViewById(R.id.post_add_images);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					image.setDefaultImageResource(R.drawable.alubmlay_def_pic);
					image.setImageUri(post.getImageUri());
					postImageLay.addView(view);

					delect.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							postImageLay.removeView(view);
							// With 9 photos no add tile exists; deleting one leaves 8, which
							// brings the tile back.
							selectedList.remove(post);
							// The add tile is appended again only when the count falls to exactly
							// 8.
							if (selectedList.size() == 8) {
								View addView = View.inflate(TopicsPostReplyActivity.this, R.layout.post_add_def, null);
								ImageView image = (ImageView) addView.findViewById(R.id.post_add_defimg);
								image.setOnClickListener(TopicsPostReplyActivity.this);
								postImageLay.addView(addView);

							}
							// Removing the last photo returns the button to audio state 3.
							if(selectedList.size() == 0){
									mFunBtn.setDisplayState(3);
							}

						}
					});
				}

				// The add tile follows the thumbnails only below 9 photos, for example 3
				// thumbnails plus the tile; at 9 none is added.
				View addView = View.inflate(this, R.layout.post_add_def, null);
				if (selectedList.size() < 9) {
					ImageView image = (ImageView) addView.findViewById(R.id.post_add_defimg);
					image.setOnClickListener(this);
					postImageLay.addView(addView);
				} else {
					postImageLay.removeView(addView);
				
				}

			}else {
					postToolLay.setVisibility(View.GONE);
					chooseImageLay.setVisibility(View.VISIBLE);
				
			}
		}

	}

	@Override
	protected void onPhotoTaked(String picturePath) {
		Photo photo = new Photo();
		photo.id = String.valueOf(System.currentTimeMillis());
		photo.imgPath = picturePath;
		currentPhotos.add(photo);
		showPhotosPreviewVisible();
		super.onPhotoTaked(picturePath);
	}

	/**
	 * Uploads every queued photo as jpg in one "fans032_1" request; the reply follows from
	 * doStuffWithResult when the upload answers.
	 */
	private void sendImage(String picturePath) {

		UploadFileList imageList = new UploadFileList();
		final ArrayList<Photo> selectedList = currentPhotos;
		if (selectedList != null) {
			for (int i = 0; i < selectedList.size(); i++) {
				Photo info = selectedList.get(i);
				UploadFile image = new UploadFile();
				image.setFix("jpg");
				image.setPath(info.imgPath);
				imageList.addFile(image);
			}
		}

		UploadFileRequest apiRequest = new UploadFileRequest(new RequestHeader("fans032_1", getUser_2().getId()),
				imageList);

		asynRequest(apiRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fun_btn:
			// display state 3: audio, 2: keyboard, otherwise send
			if (mFunBtn.getDisplayState() == 3) {
				root.hideAllPanel();
				showPressForRecording();
			} else if (mFunBtn.getDisplayState() == 2) {
				showEditTextForInput();
				root.showExternalPanel(1);
			} else {
				// && binds tighter than ||, so queued photos allow sending even with empty text or
				// a non-zero input state.
				if (mInputStat == 0 && input.getText().length() > 0 || currentPhotos.size() > 0) {
					msgStr = input.getText().toString();
					// Text over 3478 characters shows a toast, and break leaves the switch without
					// sending anything.
					if (msgStr != null && msgStr.length() > 3478) {
						ToastMaster.popToast(TopicsPostReplyActivity.this, R.string.send_string_out_of_length);
						break;
					}
					// With photos the text waits in msgStr for the upload; without them the reply
					// is sent at once and the input reset.
					if (currentPhotos.size()>0) {
						sendImage("");
					} else {
						replyOnPost(msgStr);
						input.getEditableText().clear();
						mFunBtn.setDisplayState(3);
					}
				}
			}
			break;
		case R.id.emo_btn:
			setInputStat(0);
			// Toggles between panel 2 and panel 1.
			if (root.getCurrentPanel() == 2) {
				root.showExternalPanel(1);
			} else {
				root.showExternalPanel(2);
			}
			if (mFunBtn.getDisplayState() != 3) {
				showEditTextForInput();
			}

			break;
		case R.id.ext_plus_btn:
			if (root.getCurrentPanel() == 3) {
				root.showExternalPanel(1);
			} else {
				root.showExternalPanel(3);
				// These layouts exist only after onCreatePanel has built panel 3, hence the null
				// check.
				if (postToolLay != null && chooseImageLay != null) {
					if (currentPhotos.size() > 0) {
						postToolLay.setVisibility(View.VISIBLE);
						chooseImageLay.setVisibility(View.GONE);
					} else {
							postToolLay.setVisibility(View.GONE);
							chooseImageLay.setVisibility(View.VISIBLE);
					}
				}

			}
			// Leaving audio state brings back the text field and recomputes the button from the
			// text length.
			if (mFunBtn.getDisplayState() != 3) {
				showEditTextForInput();
			}
			break;
		case R.id.post_add_defimg:
			requestTakePhoto(0, getString(R.string.handle), 0);
			break;

		}
	}

	/**
	 * Example: postSuff "abc" and message "hi" give "abc:  hi"; picture and voice fields go along
	 * as stored, null if nothing was uploaded.
	 */
	private void replyOnPost(String message) {
		String method = isAD?"fans033":"fans083";
		StringBuffer postBuffer = new StringBuffer();
		if (postSuff!=null) {
			postBuffer.append(postSuff);
			postBuffer.append(":  ");
		}
		
		postBuffer.append(message);
		
		// Overwriting msgStr here is what makes the result item show the prefixed text.
		msgStr =postBuffer.toString();
		UnionPostReply postReply = new UnionPostReply();
		postReply.setPostId(postId);
		postReply.setPostReplyContent(msgStr);
		postReply.setPost_reply_audio(voiceString);// 回复语音
		postReply.setPost_reply_img_b(picStringB);// 回复图片大
		postReply.setPost_reply_img_s(picStringS);// 回复图片小
		FansApiRequest apiRequest = new FansApiRequest(new RequestHeader(method, FansApplaction
				.getInstance().getUser_2().getId()), postReply);
		asynRequest(apiRequest);
	}

	/**
	 * set input the type of input
	 * 
	 * @param stat
	 */
	protected void setInputStat(int stat) {
		// Acts only on a real change: shows the input, marks the button selected when text exists
		// and records the new state.
		if (stat != mInputStat) {
			input.setVisibility(View.VISIBLE);
			mFunBtn.setSelected(input.getText().length() > 0 ? true : false);
			mInputStat = stat;
		}
	}

	/**
	 * Send state 1 when text exists, otherwise audio state 3; the record button is hidden.
	 */
	private void showEditTextForInput() {
		if (input.length() > 0) {
				mFunBtn.setDisplayState(1);
		} else {
				mFunBtn.setDisplayState(3);
		}
		input.setVisibility(View.VISIBLE);
		pressForRecording.setVisibility(View.GONE);
	}

	/**
	 * State 2 makes the next click on the function button return to the keyboard.
	 */
	private void showPressForRecording() {
			mFunBtn.setDisplayState(2);
		input.setVisibility(View.GONE);
		pressForRecording.setVisibility(View.VISIBLE);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// In text state every edit relabels the button as send and picks state 1 for non-empty
		// text or 3 for empty.
		if (mInputStat == 0) {
			mFunBtn.setSelected(true);
			mFunBtn.setText(R.string.chat_send);
			if (s.length() > 0) {
					mFunBtn.setDisplayState(1);
			} else {
					mFunBtn.setDisplayState(3);
			}
		}
	}

	@Override
	protected void onActionBarItemClick(View view, int position) {
		// For position -1 the soft keyboard is hidden before the base class handles the click.
		if (position == -1) {
			ViewUtils.hideSoftInputFromWindow(this, input);
		}
		super.onActionBarItemClick(view, position);
	}


}
