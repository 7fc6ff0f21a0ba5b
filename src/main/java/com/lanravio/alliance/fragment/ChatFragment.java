/*
 * Drives a one-to-one chat screen. It loads a contact's history from a persistent XMPP chat
 * session into a ChattingAdapter and sends text straight through that session. Voice recordings
 * and images are uploaded first, then sent as a message whose body is the returned web path.
 * Outgoing messages enter the adapter with status 0, and the send callbacks later set them to 1 or
 * 4. onPrepareData fills the adapter built in onInflateView, so it must run after it, and
 * onDestroy undoes its registrations and closes the session.
 */
package com.lanravio.alliance.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.PopupWindow;

import com.android.volley.HttpError;
import com.android.volley.Request;
import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.SessionInfo;
import com.lanravio.alliance.activity.PhotoPagerActivity;
import com.lanravio.alliance.adapter.ChattingAdapter;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UploadFile;
import com.lanravio.alliance.api.request.UploadFileList;
import com.lanravio.alliance.api.request.UploadFileRequest;
import com.lanravio.alliance.api.response.FansApiResponse;
import com.lanravio.alliance.api.response.UploadResponse;
import com.lanravio.alliance.db.UserHabitsStorage;
import com.lanravio.alliance.db.provider.ChatMessage;
import com.lanravio.alliance.db.provider.Contact;
import com.lanravio.alliance.emoticview.EmoticonInfo;
import com.lanravio.alliance.emoticview.EmoticonMainPanel;
import com.lanravio.alliance.media.RecordEngine;
import com.lanravio.alliance.txt.FansTextBuilder;
import com.lanravio.alliance.txt.TextUtils;
import com.lanravio.alliance.util.BitmapUtils;
import com.lanravio.alliance.util.FileDiskAllocator;
import com.lanravio.alliance.util.ImageUtils;
import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.util.ViewUtils;
import com.lanravio.alliance.widget.ActionSheet;
import com.lanravio.alliance.widget.ActionSheetHelper;
import com.lanravio.alliance.widget.ChatButton;
import com.lanravio.alliance.widget.ChattingListView;
import com.lanravio.alliance.widget.RecordPopup;
import com.lanravio.alliance.widget.XPanelContainer;
import com.lanravio.alliance.xmpp.ChatSession;
import com.lanravio.alliance.xmpp.MessageListener;
import com.lanravio.alliance.xmpp.PersistenceChatSession;
import com.lanravio.alliance.xmpp.XmppClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.fans.http.frame.PojoRequest;
import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.HttpTaskExecutor;
import org.jivesoftware.smack.util.StringUtils;

public class ChatFragment extends PhotoPickingFragment implements View.OnClickListener, TextWatcher,
		ChatFragmentConstants, XPanelContainer.PanelCallback, EmoticonMainPanel.CallBack, MessageListener,
		XmppClient.MessageSendListener, ChattingListView.OnRefreshListener {
	/**
	 * Shows the recording state and starts the recorder; its dismiss listener stops recording, so
	 * every path that closes this popup also ends the recording.
	 */
	private RecordPopup recordPopup;

	protected EditText input;

	private ChatButton mFunBtn;
	private ImageView mEmoBtn;
	private ImageButton mExtPlusBtn;

	private Button pressForRecording;

	/**
	 * Image URIs handed to the photo pager in list order: history images are appended, older pages
	 * are prepended, new messages are appended, and a clicked image not yet listed is inserted at
	 * the front.
	 */
	private ArrayList<String> previewImages;
	private PersistenceChatSession chatSession;
	/**
	 * Only used for the delayed dismissal of the too-short popup; ACTION_DOWN clears it so a
	 * pending dismissal cannot close a new recording popup.
	 */
	private Handler handler = new Handler();

	private Contact contact;

	protected XPanelContainer root;
	private EmoticonMainPanel mEmoPanel;
	private ChattingListView listView;
	private ChattingAdapter adapter;
	/**
	 * Input mode; 0 is the only value that lets the fun button send text and lets afterTextChanged
	 * restyle that button.
	 */
	private int mInputStat = 0;
	private ImageView chatBg;
	protected static final int CHANG_BG = 0;
	protected static final int SEND_IMAGE = 1;
	/**
	 * Set to CHANG_BG or SEND_IMAGE just before a pick starts, so onPhotoTaked knows whether the
	 * returned picture becomes the background or a chat message.
	 */
	private int pickedType;
	protected SessionInfo sessionInfo = new SessionInfo();
	@TargetApi(11)
	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		// The contact is put here by launch and is required: onPrepareData, the avatar handlers
		// and processMessage read it directly.
		contact = (Contact) getArguments().getSerializable("baseParameter");
		previewImages = new ArrayList<String>();

		input = (EditText) contentView.findViewById(R.id.input);
		input.setEditableFactory(FansTextBuilder.EMOCTATION_FACORY);
		input.addTextChangedListener(this);

		mExtPlusBtn = (ImageButton) contentView.findViewById(R.id.ext_plus_btn);
		mExtPlusBtn.setOnClickListener(this);

		mFunBtn = (ChatButton) contentView.findViewById(R.id.fun_btn);
		mFunBtn.setOnClickListener(this);
		mFunBtn.setSelected(true);
		pressForRecording = (Button) contentView.findViewById(R.id.press_for_recording);

		chatBg = (ImageView) contentView.findViewById(R.id.chat_bg);

		mEmoBtn = (ImageView) contentView.findViewById(R.id.emo_btn);
		mEmoBtn.setOnClickListener(this);
		
		root = (XPanelContainer)contentView.findViewById(R.id.root);
		root.setOnPanelChangeListener(this);
		root.bindInputer(input);
		
		listView = (ChattingListView) contentView.findViewById(R.id.listView1);
		// The saved background is only read when the SD card is available; a file that fails to
		// decode leaves the layout's default background.
		if (FileDiskAllocator.checkSdCardAvailable()) {
			UserHabitsStorage userHabitsStorage = new UserHabitsStorage(getActivity());
			// The background path is stored per user under "personal_bg" plus the user id; the
			// reset action in the action sheet stores an empty string under the same key.
			String chatBgPath = userHabitsStorage.getImagePath("personal_bg"
					+ getUser().getId());
			Bitmap chatBgBitmap = ImageUtils.decodeFile(chatBgPath);
			if (chatBgBitmap != null) {
				chatBg.setBackgroundDrawable(new BitmapDrawable(chatBgBitmap));
			}
		}

		adapter = new ChattingAdapter(getActivity());
		adapter.setListView(listView);
		adapter.setOnItemClickListener(new ChattingAdapter.OnItemClickListener() {

			@Override
			public void onImageClick(String imagePath) {
				// A clicked image already in previewImages opens at its own index; otherwise it is
				// inserted at the front and opened at 0, so the pager always contains it.
				int position = previewImages.indexOf(imagePath);
				if (position == -1) {
					previewImages.add(0, imagePath);
					position = 0;
				}
				PhotoPagerActivity.launchForPreview(getActivity(), previewImages, position);
			}

			@Override
			public void onAvatarClick() {
				String parseName = StringUtils.parseName(contact.getUserJid());
				// Avatar taps for a contact whose JID name part is 100000 open nothing.
				if (parseName.equals("100000")) {
					return;
				}
				UsesHomerFragment homerFragment = new UsesHomerFragment();
				setArguments(homerFragment, parseName);
				changeContent(homerFragment);
			}

		});
		listView.setOnRefreshListener(this);
		listView.setAdapter(adapter);

		recordPopup = new RecordPopup(getActivity());
		recordPopup.setOnRecordEndListener(new RecordEngine.OnRecordEndListener() {

			@Override
			public void onRecordEnd(final String recordPath, final long recordTime) {
				// Recordings with recordTime of 1000 or less get a short-time popup that closes
				// itself after 1000 ms; longer ones are shown at once with length recordTime /
				// 1000, so 2500 becomes 2.
				if (recordTime > 1000) {
					UploadFileList fileList = new UploadFileList();
					UploadFile voiceFile = new UploadFile();
					voiceFile.setFix("amr");
					voiceFile.setPath(recordPath);
					fileList.addFile(voiceFile);

					UploadFileRequest apiRequest = new UploadFileRequest(new RequestHeader(
							"fans032_2", getUser().getId()), fileList);
					// The voice message is shown locally before the upload, with the local file as
					// body and status 0; a successful upload later swaps the body for the web
					// path.
					final ChatMessage message = new ChatMessage();
					message.setDirection(0);
					message.setBody(recordPath);
					message.setLocalPath(recordPath);
					message.setLength((int) (recordTime / 1000));
					message.setContentType(2);
					message.setStatus(0);
					message.addExtension("avatar", getUser().getAvatar());
					message.setSendTime(System.currentTimeMillis());

					adapter.getList().add(message);
					adapter.notifyDataSetChanged();
					listView.setSelection(adapter.getCount() - 1);

					// On upload failure, or any exception while reading the response, the message
					// gets status 4 and is never passed to the session; on success
					// chatSession.sendMessage takes over and the send callbacks set the final
					// status.
					Utils.getDefaultExecutor().execute(getActivity(), false, apiRequest, null,
							new HttpTaskExecutor.TaskResultPicker() {

								@Override
								public void onRequestFailed(ApiRequest request, HttpError error) {
									message.setStatus(4);
									adapter.notifyDataSetChanged();
								}

								@Override
								public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
									try {
										@SuppressWarnings("unchecked")
										FansApiResponse<UploadResponse> response = (FansApiResponse<UploadResponse>) result;
										message.setBody(response.getData().getWeb_path());
										message.setLocalPath(recordPath);
										chatSession.sendMessage(message);
									} catch (Exception e) {
										e.printStackTrace();
										message.setStatus(4);
										adapter.notifyDataSetChanged();
									}
								}
							});
				} else {
					recordPopup.showLessRecordingTime();
					recordPopup.showAtLocation(listView, Gravity.CENTER, 0, 0);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							recordPopup.dismiss();
						}
					}, 1000);
				}

			}
		});
		recordPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				recordPopup.stopRecord();
			}
		});
		pressForRecording.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Clears the pending dismissal posted for the too-short popup, which would
						// otherwise close the popup this touch is about to show.
						handler.removeCallbacksAndMessages(null);
						LockMenuStatu();
						pressForRecording.setSelected(true);
						recordPopup.showAtLocation(listView, Gravity.CENTER, 0, 0);
						recordPopup.startRecord();
						break;
					case MotionEvent.ACTION_MOVE:
						Logger.i("chat_touch", "move");
						// dragging above the button offers to cancel the recording
						if (event.getY() < -50) {
							recordPopup.showReleaseToCancle();
						} else {
							recordPopup.showSlideToCancle();
						}
						Logger.i("chat_touch", "action_move:" + event.getY());
						break;
					// Up, cancel and outside end the same way: the button is deselected and the
					// popup is dismissed, whose dismiss listener stops the recorder.
					case MotionEvent.ACTION_UP:
						restoreMenuStatu();
						pressForRecording.setSelected(false);
						recordPopup.dismiss();
						break;
					case MotionEvent.ACTION_CANCEL:
						Logger.i("chat_touch", "action_cancle");
						restoreMenuStatu();
						pressForRecording.setSelected(false);
						recordPopup.dismiss();
						break;
					case MotionEvent.ACTION_OUTSIDE:
						Logger.i("chat_touch", "action_outside");
						restoreMenuStatu();
						pressForRecording.setSelected(false);
						recordPopup.dismiss();
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						Logger.i("chat_touch", "pointer_down");
						break;
				}
				// Returning false does not consume the event, so the button's own touch handling
				// still runs.
				return false;
			}
		});
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_chat;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.emo_btn:
				setInputStat(0);
				// The emoticon button toggles: if panel 2 is shown it goes back to panel 1,
				// otherwise panel 2 opens; setInputStat(0) first returns to input mode 0.
				if (root.getCurrentPanel() == 2) {
					root.showExternalPanel(1);
				} else {
					root.showExternalPanel(2);
				}
				// Unless the button is in state 3, the text input is made visible again and the
				// button state is recomputed from the input length.
				if(mFunBtn.getDisplayState() != 3)
				{
					showEditTextForInput();
				}
				
				break;
			case R.id.ext_plus_btn:
				if (root.getCurrentPanel() == 3) {
					root.showExternalPanel(1);
				} else {
					root.showExternalPanel(3);
				}
				if(mFunBtn.getDisplayState() != 3)
				{
					showEditTextForInput();
				}
				break;
			case R.id.fun_btn:
				//根据当前按钮的状态来确定要做什么
				if(mFunBtn.getDisplayState() == 3)
				{
					root.hideAllPanel();
					showPressForRecording();
				}else if(mFunBtn.getDisplayState() == 2)
				{
					showEditTextForInput();
					root.showExternalPanel(1);
				}else{
					// Sending needs input mode 0 and a non-empty input; otherwise the click does
					// nothing.
					if (mInputStat == 0 && input.getText().length() > 0) {
						String sendString = input.getText().toString();
						// Text longer than 3478 characters is refused with a toast and stays in
						// the input.
						if(sendString!=null&&sendString.length()> 3478){
							ToastMaster.popToast(getActivity(), R.string.send_string_out_of_length);
							break;
						}
						FansApplaction.getInstance().loginAutomatically();
						// The session builds and returns the ChatMessage from the string; like
						// every other message, it joins previewImages only if its content type is
						// 1.
						ChatMessage message =  chatSession.sendMessage(input.getText().toString());
						message.addExtension("avatar", getUser().getAvatar());
						if (message.getContentType() == 1) {
							previewImages.add(Utils.getImageUri(message));
						}
						adapter.getList().add(message);
						adapter.notifyDataSetChanged();
						try {
							listView.setSelection(adapter.getCount() - 1);
						} catch (Exception e) {
						}
						// After clearing, the button is set to state 3, the same state
						// afterTextChanged picks for empty text.
						input.getEditableText().clear();
						mFunBtn.setDisplayState(3);
					}
				}
				break;
		}
	}

	private void showEditTextForInput() {
		// Chooses state 1 when there is text to send and state 3 otherwise, then hides the
		// hold-to-record button.
		if(input.length() > 0)
		{
			mFunBtn.setDisplayState(1);
		}else{
			mFunBtn.setDisplayState(3);
		}
		input.setVisibility(View.VISIBLE);
		pressForRecording.setVisibility(View.GONE);
	}

	private void showPressForRecording() {
		// State 2 marks record mode, which the next fun-button click reverses.
		mFunBtn.setDisplayState(2);
		input.setVisibility(View.GONE);
		pressForRecording.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(contact.getDisplayNickname());
		setLeftActionItem(R.drawable.appback);
		setRightActionItem(R.drawable.btn_chat_bg_change);

		// The cast requires openChat to return a PersistenceChatSession, whose history and paging
		// methods this screen uses.
		chatSession = (PersistenceChatSession) FansApplaction.getInstance().getXmppClient()
				.openChat(contact.getUserJid());
		chatSession.addMessageListener(this);
		// History is copied into a new list with image URIs collected in the same order, avatars
		// are added, then the list is set on the adapter and scrolled to its last item.
		List<ChatMessage> messages = chatSession.getHistoryMessages();
		List<ChatMessage> msgs = new ArrayList<ChatMessage>();
		for (int i = 0; i < messages.size(); i++) {
			ChatMessage msg = messages.get(i);
			if (msg.getContentType() == 1) {
				previewImages.add(Utils.getImageUri(msg));
			}
			msgs.add(msg);
		}
		addAvatarExtension(msgs);
		adapter.setList(msgs);
		try {
			listView.setSelection(adapter.getCount() - 1);
		} catch (Exception e) {
		}
		// Registered here and removed in onDestroy; onMessageSendSuccessful and
		// onMessageSendFailed update statuses of messages already in the adapter list.
		FansApplaction.getInstance().getXmppClient().addMessagewSendListener(this);
	}

	@Override
	public void onActionBarItemClick(View v, int position) {
		super.onActionBarItemClick(v, position);
		// Position -1 only hides the keyboard; position 0 opens the background action sheet.
		if (position == -1) {
			ViewUtils.hideSoftInputFromWindow(getActivity(), input);
		}
		if (position == 0) {
			final ActionSheet sheet = (ActionSheet) ActionSheetHelper.createDialog(getActivity(), null);
			String[] changeCustomBgs = getResources().getStringArray(R.array.change_custom_bg);
			sheet.addButton(changeCustomBgs[0], 1);
			sheet.addButton(changeCustomBgs[1], 1);
			sheet.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {

				@Override
				public void OnClick(View v, int which) {
					// Choice 0 starts a photo pick with pickedType CHANG_BG; choice 1 restores the
					// default drawable and stores an empty path under the user's key.
					switch (which) {
						case 0:
							ChatFragment.this.pickedType = CHANG_BG;
							requestTakePhoto(0, "更换背景", 1);
							break;
						case 1:
							chatBg.setBackgroundDrawable(null);
							chatBg.setBackgroundResource(0);
							chatBg.setBackgroundResource(R.drawable.bg_chatting);
							UserHabitsStorage userHabitsStorage = new UserHabitsStorage(getActivity());
							userHabitsStorage.putImagePath("personal_bg"
									+ getUser().getId(), "");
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
	protected void onPhotoTaked(String picturePath) {
		super.onPhotoTaked(picturePath);
		// A null path does nothing for either pick type.
		if (picturePath != null) {
			switch (pickedType) {
				case CHANG_BG:
					Bitmap source = ImageUtils.decodeFile(picturePath);
					// A null crop leaves both the shown background and the stored path untouched.
					Bitmap crop = BitmapUtils.cropBitmap(source, 0.58536583F);
					if (crop != null) {
						Drawable drawable = new BitmapDrawable(crop);
						chatBg.setBackgroundResource(0);
						chatBg.setBackgroundDrawable(drawable);
						File cropDir = FileDiskAllocator.creatCropDir(getActivity(), getUser().getId());
						// The timestamp gives each new background its own file, so the previously
						// stored file can be deleted once the new one is written.
						File tmp = new File(cropDir, System.currentTimeMillis() + "_"
								+ "personal_bg" + ".jpg");
						try {
							// The new file is written before the old one is deleted and the key
							// updated, so an IOException from the save keeps the previous path and
							// file.
							BitmapUtils.saveBitmapToFile(crop, tmp.getPath());
							UserHabitsStorage userHabitsStorage = new UserHabitsStorage(getActivity());
							String path = userHabitsStorage.getImagePath("personal_bg"
									+ getUser().getId());
							if (path != null) {
								File pathFile = new File(path);
								if (pathFile.exists()) {
									pathFile.delete();
								}
							}
							userHabitsStorage.putImagePath("personal_bg"
									+ getUser().getId(), tmp.getPath());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					break;
				case SEND_IMAGE:
					sendImage(picturePath);
					break;
				default:
					break;
			}

		}
	}

	/**
	 * Same upload-then-send flow as voice messages, but with content type 1, a jpg upload and a
	 * "progress" extension starting at 0; the URI joins previewImages at once, so the local copy
	 * can be previewed during upload.
	 */
	private void sendImage(final String picturePath) {
		UploadFileList fileList = new UploadFileList();
		UploadFile imgFile = new UploadFile();
		imgFile.setFix("jpg");
		imgFile.setPath(picturePath);
		fileList.addFile(imgFile);
		UploadFileRequest apiRequest = new UploadFileRequest(new RequestHeader("fans032_2",
				getUser().getId()), fileList);
		final ChatMessage message = new ChatMessage();
		message.setDirection(0);
		message.setBody(picturePath);
		message.setLocalPath(picturePath);
		message.setContentType(1);
		message.setStatus(0);
		message.setSendTime(System.currentTimeMillis());
		message.addExtension("progress", String.valueOf(0));
		message.addExtension("avatar", getUser().getAvatar());
		previewImages.add(Utils.getImageUri(message));
		adapter.getList().add(message);
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount() - 1);
		PojoRequest<?> execute = Utils.getDefaultExecutor().execute(getActivity(), false,
				apiRequest, null, new HttpTaskExecutor.TaskResultPicker() {

					@Override
					public void onRequestFailed(ApiRequest request, HttpError error) {
						message.setStatus(4);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
						try {
							@SuppressWarnings("unchecked")
							FansApiResponse<UploadResponse> response = (FansApiResponse<UploadResponse>) result;
							message.setBody(response.getData().getWeb_path());
							message.setLocalPath(picturePath);
							chatSession.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
							message.setStatus(4);
							adapter.notifyDataSetChanged();
						}
					}
				});
		// Progress values are applied on the UI thread through runOnUiThread before touching the
		// message and adapter.
		execute.setFormFileUploadingListener(new Request.FormFileUploadingListener() {

			@Override
			public void onUploading(final long total, final long current) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Percent is current * 100 / total in integer math, so 512 of 2048 gives
						// 25; the adapter refreshes only when that whole percent changes, not on
						// every callback.
						int progress = (int) (current * 100 / total);
						if (!String.valueOf(progress).equals(message.getExtension("progress"))) {
							message.addExtension("progress", String.valueOf(progress));
							adapter.notifyDataSetChanged();
						}
					}
				});
			}

		});
	}

	protected void setInputStat(int stat) {
		// Setting the same mode returns early without touching the views.
		if (stat == mInputStat) {
			return;
		}
		input.setVisibility(View.VISIBLE);
		mFunBtn.setSelected(input.getText().length() > 0);
		mInputStat = stat;
	}

	@Override
	public void onResume() {
		super.onResume();

		// mEmoPanel exists only after panel 2 was first created, so lifecycle forwarding checks
		// for null.
		if (mEmoPanel != null) {
			mEmoPanel.onResume();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (mEmoPanel != null) {
			mEmoPanel.onPause();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void back() {
		// Dismissing the popup on back also stops any running recording through its dismiss
		// listener.
		if(recordPopup!=null&&recordPopup.isShowing()){
			recordPopup.dismiss();
		}
		super.back();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(recordPopup!=null&&recordPopup.isShowing()){
			recordPopup.dismiss();
		}
		if (mEmoPanel != null) {
			mEmoPanel.destory();
			mEmoPanel = null;
		}
		// Undoes onPrepareData: removes the message listener, closes the session, then removes the
		// send listener.
		if (chatSession != null) {
			chatSession.removeMessageListener(this);
			chatSession.close();
		}
		FansApplaction.getInstance().getXmppClient().removeMessageSendListner(this);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only in input mode 0 does typing restyle the fun button: text present gives state 1
		// (send), empty text gives state 3.
		if (mInputStat == 0) {
			mFunBtn.setSelected(true);
			mFunBtn.setText(R.string.chat_send);
			if(s.length() > 0)
			{
				mFunBtn.setDisplayState(1);
			}
			else{
				mFunBtn.setDisplayState(3);
			}
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the adapter's observer when the view goes away; the adapter itself was created
		// in onInflateView.
		adapter.unregisterObserver();
	}

	@Override
	public void onPanelChanged(int oldPanel, int newPanel) {
	}

	private void doPanelChanged(int oldPanel, int newPanel) {
		switch (newPanel) {
			case 2:
				mEmoBtn.setImageResource(R.drawable.aio_keyboard);
				break;
			case 3:
				mEmoBtn.setImageResource(R.drawable.qzone_edit_face_drawable);
				break;
			default:
				mEmoBtn.setImageResource(R.drawable.qzone_edit_face_drawable);
				break;
		}
	}

	@Override
	public View onCreatePanel(int panel) {
		View contentView = null;
		if (panel == 2) {
			mEmoPanel = (EmoticonMainPanel) getActivity().getLayoutInflater().inflate(R.layout.emoticon_aio_panel, null);
			mEmoPanel.setCallBack(this);
			mEmoPanel.init(sessionInfo.curType, getActivity());
			contentView = mEmoPanel;
		} else if (panel == 3) {
			contentView = getActivity().getLayoutInflater().inflate(R.layout.chat_ext_panel_plus, null);
			contentView.findViewById(R.id.alumn_btn).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Album and camera picks both mark SEND_IMAGE, so onPhotoTaked routes the
					// result to sendImage.
					pickedType = SEND_IMAGE;
					selectFromAlbum();
				}
			});
			contentView.findViewById(R.id.take_photo_btn).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pickedType = SEND_IMAGE;
					takePhoto();
				}
			});
		}
		return contentView;
	}

	@Override
	public void send(EmoticonInfo emoticon) {
		// Passes the input field to the emoticon as its target; delete() in turn removes one unit
		// from the same field through TextUtils.backspace.
		emoticon.send(getActivity(), input);
	}

	@Override
	public void delete() {
		TextUtils.backspace(input);
	}

	@Override
	public boolean onLongClick(EmoticonInfo emoticon) {
		return false;
	}

	@Override
	public void onShowPopup(EmoticonInfo prev, EmoticonInfo current, Drawable d) {

	}

	@Override
	public void onHidePopup(EmoticonInfo current) {

	}

	@Override
	public void processMessage(ChatSession chat, final ChatMessage message) {
		// Incoming messages take the contact's avatar, and image messages are appended to
		// previewImages so the pager order follows the list.
		message.addExtension("avatar", contact.getAvatar());
		if (message.getContentType() == 1) {
			previewImages.add(Utils.getImageUri(message));
		}
		adapter.getList().add(message);
		adapter.notifyDataSetChanged();
		try {
			listView.setSelection(adapter.getCount() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMessageSendSuccessful(ChatMessage message) {
		System.out.println("onMessageSendSuccessful");
		if (message != null) {
			// Lookup uses indexOf, so the callback's message must equal an item in the adapter
			// list; when none matches, the callback changes nothing.
			int pos = adapter.getList().indexOf(message);
			if (pos > -1) {
				((ChatMessage) adapter.getList().get(pos)).setStatus(1);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onMessageSendFailed(ChatMessage message) {
		if (message != null) {
			int pos = adapter.getList().indexOf(message);
			if (pos > -1) {
				((ChatMessage) adapter.getList().get(pos)).setStatus(4);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Opens the chat by passing the contact as the argument read in onInflateView; a null contact
	 * shows a toast instead.
	 */
	public static void launch(BaseFragment fragment, Contact contact) {
		if (contact != null) {
			ChatFragment chatFragment = new ChatFragment();
			fragment.setArguments(chatFragment, contact);
			fragment.changeContent(chatFragment);
		} else {
			ToastMaster.popToast(fragment.getActivity(), "拉取用户信息失败!");
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh loads older history only while the session reports more; every branch
		// ends with onRefreshComplete.
		if (chatSession.hasMoveHistoryMessages()) {
			chatSession.asynFetchMoreHistoryMessages(new XmppClient.XmppTaskHandler<List<ChatMessage>>() {

				@Override
				public void onTaskSuccessed(List<ChatMessage> result) {
					addAvatarExtension(result);
					for (int i = 0; i < result.size(); i++) {
						ChatMessage message = result.get(i);
						if (message.getContentType() == 1) {
							previewImages.add(0, Utils.getImageUri(message));
						}
						// Each fetched message is inserted at index 0, so the last element of
						// result ends at the top; image URIs are prepended the same way to keep
						// previewImages in list order.
						adapter.getList().add(0, message);
					}
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
					// Selecting result.size() keeps in view the item that was first before the
					// fetch; for example, 20 fetched messages select index 20.
					listView.setSelection(result.size());
				}

				@Override
				public void onTaskFailed(Exception e) {
					listView.onRefreshComplete();
				}
			});
		} else {
			listView.onRefreshComplete();
		}
	}

	/**
	 * Own messages get the user's avatar and others get the contact's, the same split
	 * processMessage and the send paths apply; an empty list is left alone.
	 */
	private void addAvatarExtension(List<ChatMessage> result) {
		if (result.size() > 0) {
			for (ChatMessage msg : result) {
				String avatar = null;
				if (msg.isFromOnwer()) {
					avatar = getUser().getAvatar();
				} else {
					avatar = contact.getAvatar();
				}
				msg.addExtension("avatar", avatar);
			}
		}
	}

}
