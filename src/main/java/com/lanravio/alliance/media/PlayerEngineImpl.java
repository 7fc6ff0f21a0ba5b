/*
 * Plays one audio source through an Android MediaPlayer and reports its life cycle to a
 * PlayerEngineListener. open() only stores the path. play() releases any current player and builds
 * a new one, prepared synchronously and retried on failure. It then starts that player along with
 * a once-a-second progress task on mHandler, which is bound to the Looper of the thread that
 * constructed the engine. Completion and some errors route back into stop(), which cancels the
 * task and releases the player, leaving mCurrentMediaPlayer null so that the queries return false
 * or 0.
 */
package com.lanravio.alliance.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Handler;

public class PlayerEngineImpl implements PlayerEngine {
	
	//how many quick successive failures are tolerated before playback is stopped
	private static final int ACCEPTABLE_FAIL_NUMBER=2;
	private MediaPlayer mCurrentMediaPlayer;
	private String path;
	private PlayerEngineListener mPlayerEngineListener;
	/**
	 * Reports the position in whole seconds, e.g. 65400 ms gives 65, and reposts itself every 1000
	 * ms; pause() leaves it running, and it ends only when play() or stop() removes it or when no
	 * listener is set at run time.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {
			if(mPlayerEngineListener!=null)
			{
				if (mCurrentMediaPlayer != null)
					mPlayerEngineListener.onPlayerProgress(mCurrentMediaPlayer.getCurrentPosition()/1000);
				mHandler.postDelayed(this, 1000);
			}
			
		}
	};
	/**
	 * Window in ms for counting -1 errors; it starts at the first error, and later errors inside
	 * it do not move it.
	 */
	private static final long FAIL_TIME_FRAME = 1000;
	
	private long mLastFailTime = 0 ,mTimesFailed =0;
	private Handler mHandler;

	
	public PlayerEngineImpl() {
		mHandler = new Handler();
	}

	@Override
	public void pause() {
		if (mCurrentMediaPlayer != null && mCurrentMediaPlayer.isPlaying()) {
			mCurrentMediaPlayer.pause();
			if(mPlayerEngineListener!=null)
				mPlayerEngineListener.onPlayerPause();
		}
	}

	@Override
	public void play() {
		if(path ==null)
		{
			throw new NullPointerException("media path is missing ,do you call open(Stirng path)?");
		}
		// Both branches build a fresh player, so play() always restarts from the beginning;
		// resume() continues a paused one.
		if (mCurrentMediaPlayer == null) {
			mCurrentMediaPlayer=build(path);
		} else if (mCurrentMediaPlayer != null){
			cleanUp();
			mCurrentMediaPlayer=build(path);
		}
		if(mCurrentMediaPlayer  != null)
		{
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.postDelayed(mUpdateTimeTask, 1000);
			mCurrentMediaPlayer.start();
			if(mPlayerEngineListener != null)
				mPlayerEngineListener.onPlayerStart();

		}
	}

	@Override
	public void stop() {
				mHandler.removeCallbacks(mUpdateTimeTask);
				cleanUp();
				if(mPlayerEngineListener != null)
					mPlayerEngineListener.onPlayerStop();
	}
	
	

	
	/**
	 * When stop() throws IllegalStateException the method returns, but the finally block still
	 * releases the player and clears the field.
	 */
	private void cleanUp() {
		if (mCurrentMediaPlayer != null) {
			try {
				mCurrentMediaPlayer.stop();
			} catch (IllegalStateException e) {
				return;
			} finally {
				mCurrentMediaPlayer.release();
				mCurrentMediaPlayer = null;
			}
		}
		
	}
	
	/**
	 * Makes one attempt plus, for a non-empty path, up to three retries 500 ms apart, blocking the
	 * calling thread meanwhile; returns null if every attempt fails.
	 */
	public MediaPlayer build(String path) {
		MediaPlayer mp = null;
		int count = 3;
		// one initial attempt plus up to three retries
		while (true) {
			mp = initMediaPlayer(path);
			if (mp == null && count > 0 && path.length() != 0) {
				count--;
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				break;
			}
		}
		return mp;
	}

	/**
	 * prepare() is synchronous, so onPlayerPrepared fires with the duration before play() calls
	 * start(). Any exception releases the new player and returns null; an empty path reports a
	 * stream error and calls stop() instead.
	 */
	private MediaPlayer initMediaPlayer(String resPath) {
		MediaPlayer mpObj = new MediaPlayer();

		if (resPath.length() != 0) {
			try {

				mpObj.setDataSource(resPath);

				mpObj.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mpObj.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
									stop();
							}
						});
				mpObj.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

							@Override
							public void onBufferingUpdate(MediaPlayer mp, int percent) {
								if(mPlayerEngineListener != null)
									mPlayerEngineListener.onPlayerBuffering(percent);
							}

						});
				mpObj.setOnErrorListener(new OnErrorListener() {

			
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						boolean canHandle =false;
						if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
							canHandle=true;
							if(mPlayerEngineListener != null)
								mPlayerEngineListener.onPlayerStreamError();
							stop();
						} else if (what == -1) {
							// E.g. -1 errors at 0, 400 and 900 ms give counts 1, 2 and 3; the
							// third exceeds ACCEPTABLE_FAIL_NUMBER and stops playback, while an
							// error more than 1000 ms after the window start restarts the count at
							// 1.
							long curTime = System.currentTimeMillis();
							if (curTime - mLastFailTime > FAIL_TIME_FRAME) {
								mTimesFailed = 1;
								mLastFailTime = curTime;
							} else {
								mTimesFailed++;
								if (mTimesFailed > ACCEPTABLE_FAIL_NUMBER) {
									if(mPlayerEngineListener != null)
										mPlayerEngineListener.onPlayerStreamError();
									canHandle=true;
									stop();
								}
							}
						}
						return canHandle;
					}
				});
				mpObj.prepare();
				if(mPlayerEngineListener != null)
					mPlayerEngineListener.onPlayerPrepared(mpObj.getDuration());
			} catch (Exception error) {
				error.printStackTrace();
				try {
					mpObj.release();

				} catch (Exception e2) {
				} finally {
					mpObj = null;
				}
			}
		}else
		{
			if(mPlayerEngineListener != null)
				mPlayerEngineListener.onPlayerStreamError();
			stop();
			mpObj.release();
			mpObj =null;
		}
		return mpObj;
	}

	@Override
	public boolean isPlaying() {
		return mCurrentMediaPlayer == null ? false : mCurrentMediaPlayer
				.isPlaying();
	}

	@Override
	public void setListener(PlayerEngineListener playerEngineListener) {
		mPlayerEngineListener =playerEngineListener;
	}

	@Override
	public void forward(int time) {
		mCurrentMediaPlayer.seekTo(mCurrentMediaPlayer.getCurrentPosition()+time);
		
	}

	@Override
	public void rewind(int time) {
		mCurrentMediaPlayer.seekTo(mCurrentMediaPlayer.getCurrentPosition()-time);
		
	}

	@Override
	public void open(String path) {
		this.path=path;
	}

	public String getPlayPath() {
		return path;
	}

	@Override
	public int getCurrentPlaying() {
		// Returns 0 unless playing, so also while paused or with no player, whose
		// NullPointerException is caught.
		try {
			if(mCurrentMediaPlayer.isPlaying())
				return mCurrentMediaPlayer.getCurrentPosition();
		} catch (Throwable e) {
			//XXX ignore this
		}
		return 0;
	}

	@Override
	public int getDuration() {
		int duration =0;
		try {
			duration=mCurrentMediaPlayer.getDuration();
		} catch (Exception e) {
			//XXX ignore this
		}
		return duration;
	}

	@Override
	public void resume() {
		if(mCurrentMediaPlayer != null)
		{
			mCurrentMediaPlayer.start();
		}
		
	}
	
}
