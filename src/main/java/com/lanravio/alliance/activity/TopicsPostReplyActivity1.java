/*
 * Records a voice reply with a press-and-hold button. Pressing shows the record popup and starts
 * recording, and lifting, cancelling or touching outside dismisses the popup, whose dismiss
 * listener stops recording. The end listener receives the file path and its length in
 * milliseconds: recordings longer than a second are uploaded as one amr file, and shorter ones
 * show a brief notice. The shared handler times that notice and is cleared on every new press.
 */
package com.lanravio.alliance.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UploadFile;
import com.lanravio.alliance.api.request.UploadFileList;
import com.lanravio.alliance.api.request.UploadFileRequest;
import com.lanravio.alliance.media.RecordEngine;
import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.widget.RecordPopup;

public class TopicsPostReplyActivity1 extends PhotoPickingActivity implements View.OnClickListener {
	
	private LinearLayout root;
	
	private Button pressForRecording;
	
	private RecordPopup recordPopup;
	
	/**
	 * Shared by the short-recording notice, which posts its delayed dismiss here, and ACTION_DOWN,
	 * which clears it.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topics_reply1);
		
		root = (LinearLayout) findViewById(R.id.root);
		
		pressForRecording = (Button) findViewById(R.id.press_for_recording);
		
		recordPopup = new RecordPopup(this);
		recordPopup.setOnRecordEndListener(new RecordEngine.OnRecordEndListener() {
			@Override
			public void onRecordEnd(String path, long time) {
				// time is in milliseconds and must exceed 1000; e.g. 2500 ms is sent as 2 seconds
				// by integer division, while exactly 1000 ms gets the too-short notice.
				if (time > 1 * 1000) {
					sendVoice(path, (int) (time / 1000));
				} else {
					recordPopup.showLessRecordingTime();
					recordPopup.showAtLocation(root, Gravity.CENTER, 0, 0);
					
					// Closes the notice after one second unless a new press removes this callback
					// first.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							recordPopup.dismiss();
						}
					}, 1000);
				}
			}
			
			private void sendVoice(String path, int time) {
				UploadFileList recordingList = new UploadFileList();
				UploadFile recording = new UploadFile();
				recording.setFix("amr");
				recording.setPath(path);
				recordingList.addFile(recording);
				
				// The recording goes out as a single-file upload under code "fans032_2" with the
				// current user's id.
				UploadFileRequest apiRequest = new UploadFileRequest(new RequestHeader("fans032_2", getUser_2().getId()), recordingList);
				asynRequest(apiRequest);
			}
			
		});
		recordPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Every way the popup closes, including the timed notice, ends in stopRecord.
				recordPopup.stopRecord();
			}
		});
		pressForRecording.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					pressForRecording.setSelected(true);
					// Drops any pending notice dismissal so it cannot close the popup of the
					// recording that starts here.
					handler.removeCallbacksAndMessages(null);
					recordPopup.showAtLocation(root, Gravity.CENTER, 0, 0);
					recordPopup.startRecord();
					break;
				case MotionEvent.ACTION_CANCEL:
					Logger.i("chat_touch", "action_cancle");
					pressForRecording.setSelected(false);
					recordPopup.dismiss();
					break;
				case MotionEvent.ACTION_UP:
					pressForRecording.setSelected(false);
					recordPopup.dismiss();
					break;
				case MotionEvent.ACTION_OUTSIDE:
					Logger.i("chat_touch", "action_outside");
					pressForRecording.setSelected(false);
					recordPopup.dismiss();
					break;
				case MotionEvent.ACTION_MOVE:
					Logger.i("chat_touch", "move");
					// finger moved above the button: releasing cancels the recording
					if (event.getY() < -50) {
						recordPopup.showReleaseToCancle();
					} else {
						recordPopup.showSlideToCancle();
					}
					Logger.i("chat_touch", "action_move:" + event.getY());
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					Logger.i("chat_touch", "pointer_down");
					break;
				case MotionEvent.ACTION_POINTER_UP:
					break;
				}
				// Returning false leaves the event to the button's own touch handling.
				return false;
			}
		});
	}
}
