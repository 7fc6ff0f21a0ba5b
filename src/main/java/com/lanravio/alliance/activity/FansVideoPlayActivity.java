/*
 * Plays one video URL full screen with a media controller and a back button. A single stored
 * position is shared through UserHabitsStorage: onResume seeks to it and starts, onPause saves the
 * current position, and completion resets it to 0 and closes. Playback errors show a toast and
 * close.
 */
package com.lanravio.alliance.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lanravio.alliance.FansConstasts;
import com.lanravio.alliance.R;
import com.lanravio.alliance.db.UserHabitsStorage;
import com.lanravio.alliance.util.ToastMaster;

/**
 * 全屏播放视频。暂停时把播放位置存到 "playTime"，回来时从该位置继续（打开前调用者把它置 0）。
 */
public class FansVideoPlayActivity extends BaseActivity {
	private static final String VIDEO_URL = "video_url";
	private VideoView videoView;
	private UserHabitsStorage storage;
	private boolean completed;

	public static void lunch(Context context, String videoUrl) {
		Intent intent = new Intent(context, FansVideoPlayActivity.class);
		intent.putExtra(VIDEO_URL, videoUrl);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar and stops the screen from sleeping during playback.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_play);
		storage = new UserHabitsStorage(this);
		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				ToastMaster.popToast(FansVideoPlayActivity.this, getString(R.string.video_play_failed));
				finish();
				// Returning true marks the error as handled, so VideoView shows no dialog of its
				// own.
				return true;
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The flag stops the onPause that follows finish from saving the end position over
				// the reset 0.
				completed = true;
				storage.putCacheIntData(FansConstasts.ActivityExtra.VIDEO_PLAY_TIME, 0);
				finish();
			}
		});
		findViewById(R.id.video_back).setOnClickListener(this);
		String url = getIntent().getStringExtra(VIDEO_URL);
		if (url == null) {
			finish();
			return;
		}
		videoView.setVideoURI(Uri.parse(url));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.video_back) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The stored position has one key, not one per URL, so it applies to whichever video opens
		// next.
		videoView.seekTo(storage.getCachIntData(FansConstasts.ActivityExtra.VIDEO_PLAY_TIME));
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A position of 0, such as pausing before playback starts, leaves the earlier stored value
		// in place.
		if (!completed && videoView.getCurrentPosition() > 0) {
			storage.putCacheIntData(FansConstasts.ActivityExtra.VIDEO_PLAY_TIME, videoView.getCurrentPosition());
		}
		videoView.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		videoView.stopPlayback();
	}
}
