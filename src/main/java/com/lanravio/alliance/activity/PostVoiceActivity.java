/*
 * Records one voice clip, lets the user play it back or discard it, and passes its file path and
 * length in seconds to AddTagsActivity. RecordView does the recording and playback; onRecordEnd
 * stores path and time and switches the buttons to the playback state, while delete returns them
 * to the empty state. path stays null until a recording of at least two seconds ends, and the
 * action bar checks it. An OK result for request code 10001 closes the screen.
 */
package com.lanravio.alliance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lanravio.alliance.R;
import com.lanravio.alliance.media.RecordEngine;
import com.lanravio.alliance.media.SoundPlayer;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.widget.RecordView;

public class PostVoiceActivity extends NetworkActivity implements
		RecordEngine.OnRecordEndListener {

	private RecordView recordView;
	private View recording;
	private View playing;
	private View delete;
	/**
	 * File of the finished recording, or null when none is kept.
	 */
	private String path;
	/**
	 * Recording length in milliseconds, as reported to onRecordEnd.
	 */
	private int time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_voice);
		setTitle("语音话题");
		recordView = (RecordView) findViewById(R.id.record_view);
		recording = findViewById(R.id.recording);
		playing = findViewById(R.id.playing);
		delete = findViewById(R.id.delete_recording);
		delete.setOnClickListener(this);
		delete.setEnabled(false);
		recording.setOnClickListener(this);
		setRightActionItem(R.drawable.title_save);
	}

	@Override
	protected void onActionBarItemClick(View view, int position) {
		super.onActionBarItemClick(view, position);
		// Any action item with no kept recording shows a tip instead; integer division gives whole
		// seconds, so 4500 ms becomes 4.
		if(path==null){
			ToastMaster.popToast(this, R.string.please_add_voice);
			return;
		}
		if(position==0){
			AddTagsActivity.launch(this, path, time/1000);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 10001) {
				finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.recording:
			// Tapping while recording stops it; otherwise playback is stopped first, and the
			// buttons switch to the recording state only if startRecord succeeds.
			if (recordView.isRecording()) {
				recordView.stopRecord();
			} else {
				if (recordView.isPlaying()) {
					recordView.stopPlaying();
				}
				boolean success = recordView.startRecord();
				if (success) {
					recordView.setOnRecordEndListener(this);
					recording
							.setBackgroundResource(R.drawable.btn_pause_recording);
					playing.setVisibility(View.INVISIBLE);
					delete.setEnabled(false);
				}
			}
			break;
		case R.id.delete_recording:
			delete();
			break;
		case R.id.playing:
			if (!TextUtils.isEmpty(path)) {
				if (recordView.isPlaying()) {
					recordView.stopPlaying();
					playing.setBackgroundResource(R.drawable.btn_start_playing);
				} else {
					// Sets the progress maximum to the clip length before playing; when playback
					// ends, the button icon and the view are reset.
					recordView.setMax(time);
					recordView.play(path);
					recordView
							.setOnPlayEndListner(new SoundPlayer.OnPlayEndListener() {
								@Override
								public void onPlayEnd() {
									playing.setBackgroundResource(R.drawable.btn_start_playing);
									recordView.reset();
								}
							});
					playing.setBackgroundResource(R.drawable.btn_pause_playing);

				}

			}
			break;
		}
	}

	/**
	 * The playback button gets its click listener only here, so it does nothing until a recording
	 * ends.
	 */
	private void setStatePlaying() {
		recording.setBackgroundResource(R.drawable.btn_start_recording);
		delete.setEnabled(true);
		playing.setBackgroundResource(R.drawable.btn_start_playing);
		playing.setVisibility(View.VISIBLE);
		playing.setOnClickListener(this);
	}

	private void delete() {
		recording.setBackgroundResource(R.drawable.btn_start_recording);
		playing.setVisibility(View.INVISIBLE);
		delete.setEnabled(false);
		recordView.stopPlaying();
		// Restores the maximum to 300000, on the same millisecond scale as the clip length passed
		// to setMax during playback.
		recordView.setMax(300 * 1000);
		recordView.reset();
		path = null;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onRecordEnd(String path, long duration) {
		this.path = path;
		this.time=(int) duration;
		setStatePlaying();
		// Clips under 2000 ms are discarded at once through delete, which also clears path.
		if (duration<2 * 1000) {
			ToastMaster.popCenterTips(this, "录音时间太短.");
			delete();
		}
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, PostVoiceActivity.class);
		context.startActivity(intent);
	}

}
