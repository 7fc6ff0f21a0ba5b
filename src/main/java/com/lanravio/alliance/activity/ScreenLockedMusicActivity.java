/*
 * Shows a lock-screen style music screen over the shared player: clock, date and weekday, track
 * title and artist, a track cover, and a background that is either the user's custom image or the
 * blurred track cover. It starts LockScreenService and attaches a listener to the player engine
 * from MediaContext. It refreshes on creation, on each new intent and on track changes, and
 * redraws the date every 10 seconds. Play, next and previous drive the player directly and update
 * the app-wide playing flag in FansApplaction. Back is swallowed, so sliding the layout out is how
 * the screen finishes.
 */
package com.lanravio.alliance.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.MediaContext;
import com.lanravio.alliance.R;
import com.lanravio.alliance.db.UserHabitsStorage;
import com.lanravio.alliance.media.XmPlayerEngine;
import com.lanravio.alliance.media.XmPlayerEngineListener;
import com.lanravio.alliance.service.LockScreenService;
import com.lanravio.alliance.util.BitmapUtils;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.util.FastBlur;
import com.lanravio.alliance.widget.RemoteImageView;
import com.lanravio.alliance.widget.SlidingLayout;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.xiami.sdk.BaseSong;
import com.xiami.sdk.LocalSong;
import com.xiami.sdk.OnlineSong;

import java.io.File;
import java.util.Date;
import java.util.List;

public class ScreenLockedMusicActivity extends Activity implements View.OnClickListener {
	private SlidingLayout layout;

	private TextView date;
	private TextView time;
	private TextView week;
	private TextView trackName;
	private TextView artistName;

	private ImageView play;
	private View previous;
	private View next;

	private RemoteImageView musicBg;
	private RemoteImageView songBg;
	private ImageView slideAnim;
	private AnimationDrawable slideAnimation;

	private Handler handler = new Handler();
	private Intent intentService;
	private AudioManager audioManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so it applies to the inflated layout.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.activity_lock_screen_music);
		initViews();
		startService();
		layout.setOnSlidingOutListener(new SlidingLayout.OnSlidingOutListener() {

			@Override
			public void onSlidingOut() {
				// Swiping the root layout away is the way out, since back is consumed in
				// onKeyDown.
				finish();
			}
		});

		player = MediaContext.getInstance().getPlayerEngine();
		// Player callbacks keep the track info current; onDestroy clears this listener.
		player.setListener(playerListener);
		musicBg.setDefaultImageResource(R.drawable.bg_lock_screen_default);
		musicBg.setPostProcessor(new BitmapProcessor() {
			@Override
			public Bitmap process(Bitmap bitmap) {
				// Track images are cropped with ratio 480/820 (about 0.585) and blurred with
				// radius 55 before display; the custom background path removes this processor.
				float ratioY = 480f / 820f;
				return FastBlur.doBlurJniArray(BitmapUtils.cropBitmap(bitmap, ratioY), 55, true);
			}
		});
		songBg.setDefaultImageResource(R.drawable.bg_lock_track_default);
		refreshUI();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent reuses this instance, so only the displayed state is refreshed.
		refreshUI();
	}

	private void refreshUI() {
		refreshUIByCurrentSong();
		refreshUIByDate();
		
		// The icon follows the app-wide playing flag set in onClick, not the player itself.
		if(FansApplaction.getInstance().isUnionMusicPlaying()) {
			play.setImageResource(R.drawable.btn_track_paused);
		} else {
			play.setImageResource(R.drawable.btn_play_track);
		}
		// Removing before posting keeps a single pending update chain even when refreshUI runs
		// repeatedly.
		handler.removeCallbacks(updateRunable);
		handler.postDelayed(updateRunable, 10 * 1000);
	}

	public Runnable updateRunable = new Runnable() {

		@Override
		public void run() {
			refreshUIByDate();
			// Reschedules itself, so the date refreshes every 10 seconds until onDestroy removes
			// it.
			handler.postDelayed(this, 10 * 1000);
		}
	};

	private void refreshUIByDate() {
		Date current = new Date();
		date.setText(DateUtil.getStringFromDate(current, "yyyy/MM/dd"));
		time.setText(DateUtil.getStringFromDate(current, "HH:mm"));
		week.setText(DateUtil.getWeekStr(current));
	}

	private void refreshUIByCurrentSong() {
		BaseSong song = player.getCurrentTrack();
		if (song != null) {
			// Any song that is not an OnlineSong is cast as a LocalSong; a null track leaves the
			// previous texts.
			if (song instanceof OnlineSong) {
				OnlineSong onlineSong = (OnlineSong) song;
				trackName.setText(onlineSong.getSongName());
				artistName.setText(onlineSong.getArtistName());
			} else {
				LocalSong localSong = (LocalSong) song;
				trackName.setText(localSong.getSongName());
				artistName.setText(localSong.getArtistName());
			}
		}
		String currentBgUri = player.getCurrentTrackImageUri();
		// The image reloads only when the URI changes, not on every refresh.
		if (currentBgUri != null && !currentBgUri.equals(songBg.getImageUri())) {
			songBg.setImageUri(player.getCurrentTrackImageUri());
		}

		UserHabitsStorage sto = new UserHabitsStorage(this);
		// The custom background is stored per user under custom_menu_background followed by the
		// user id.
		String user_bg_path = sto
				.getImagePath("custom_menu_background"
						+ FansApplaction.getInstance().getUser_2().getId());

		boolean isSetUserCustomBg = false;
		if (user_bg_path != null) {
			// The custom image is shown unblurred; the processor stays null for later track images
			// in this instance.
			musicBg.setPostProcessor(null);

			File f = new File(user_bg_path);
			// A stored path whose file is missing falls through to the track image below.
			if (f.exists()) {
				isSetUserCustomBg = true;
				String bgUri = Uri.fromFile(f).toString();
				if (!bgUri.equals(musicBg.getImageUri())) {
					musicBg.setImageUri(bgUri);
				}

			}
		}

		if (!isSetUserCustomBg) {
			String bgUri = player.getCurrentTrackImageUri();
			if (bgUri != null && !bgUri.equals(musicBg.getImageUri())) {
				musicBg.setImageUri(player.getCurrentTrackImageUri());
			}
		}

	}

	private XmPlayerEngineListener playerListener = new XmPlayerEngineListener() {

		@Override
		public void onTrackStop() {
		}

		@Override
		public void onTrackStreamError() {
			refreshUIByCurrentSong();
			play.setImageResource(R.drawable.btn_play_track);
		}

		@Override
		public void onTrackRefreshing() {
		}

		@Override
		public void onTrackPrepared() {
		}

		@Override
		public void onTrackPause() {
		}

		@Override
		public void onTrackInitializedError() {
		}

		@Override
		public void onTrackChanged() {
			refreshUIByCurrentSong();
		}
	};

	private XmPlayerEngine player;

	private void startService() {
		intentService = new Intent(this, LockScreenService.class);
		startService(intentService);
	}

	private void initViews() {
		time = (TextView) findViewById(R.id.time);
		date = (TextView) findViewById(R.id.date);
		week = (TextView) findViewById(R.id.week);

		trackName = (TextView) findViewById(R.id.track_name);
		artistName = (TextView) findViewById(R.id.artist_name);
		layout = (SlidingLayout) findViewById(R.id.root_layout);
		musicBg = (RemoteImageView) findViewById(R.id.music_bg);
		songBg = (RemoteImageView) findViewById(R.id.song_bg);

		previous = findViewById(R.id.previous);
		play = (ImageView) findViewById(R.id.play);
		next = findViewById(R.id.next);

		slideAnim = (ImageView) findViewById(R.id.slide_to_unlock_anim);

		previous.setOnClickListener(this);
		next.setOnClickListener(this);
		play.setOnClickListener(this);
		// The hint animation from the layout starts at once and is stopped in onDestroy.
		slideAnimation = (AnimationDrawable) slideAnim.getDrawable();
		slideAnimation.start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == play.getId()) {
			if (player.isPlaying()) {
				player.pause();
				// Flag 1 on pause and 2 on play; refreshUI reads it back through
				// isUnionMusicPlaying to choose the icon.
				FansApplaction.getInstance().setUnionMusicPlaying(1);
				play.setImageResource(R.drawable.btn_play_track);
			} else {
				FansApplaction.getInstance().setUnionMusicPlaying(2);
				player.play();
				play.setImageResource(R.drawable.btn_track_paused);
			}
		} else if (v.getId() == next.getId()) {
			// Track info is refreshed at once, and the pause icon is shown, as while playing.
			player.next();
			refreshUIByCurrentSong();
			play.setImageResource(R.drawable.btn_track_paused);
		} else if (v.getId() == previous.getId()) {
			player.prev();
			refreshUIByCurrentSong();
			play.setImageResource(R.drawable.btn_track_paused);
		}

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys change the music stream and are consumed only while playing; otherwise they
		// fall through.
		if (MediaContext.getInstance().getPlayerEngine().isPlaying()) {
			if (audioManager == null) {
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			}

			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI);
				return true;
			}
		}
		// Back is always consumed, so it cannot close this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching the listener and removing the date runnable stop callbacks into this destroyed
		// activity.
		player.setListener(null);
		handler.removeCallbacks(updateRunable);
		try {
			if (slideAnimation != null) {
				slideAnimation.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	boolean isInMyApp() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Returns true only when the top task holds more than one activity.
		List<ActivityManager.RunningTaskInfo> infos = manager.getRunningTasks(1);
		if (infos != null && infos.size() > 0) {
			ActivityManager.RunningTaskInfo curr = infos.get(0);
			int num = curr.numActivities;
			if (num > 1) {
				return true;
			}
		}
		return false;
	}
}
