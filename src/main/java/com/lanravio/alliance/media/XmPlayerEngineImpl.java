/*
 * Drives the SDK MusicPlayer as a looping playlist player with auto-advance and relays its events
 * to an XmPlayerEngineListener. SDK callbacks and the result of playRemote()'s asynchronous song
 * lookup are funneled into PlayerHandler, so those listener methods run on the handler's thread. A
 * successful lookup sets the song and sends MSG_REFRESH_SONG, which announces the prepared track
 * and starts a refresh loop that repeats every DELAY_TIME ms. stop() cancels the loop and releases
 * the player.
 */
package com.lanravio.alliance.media;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.lanravio.alliance.util.Logger;
import com.xiami.player.PlayMode;
import com.xiami.sdk.BaseSong;
import com.xiami.sdk.LocalSong;
import com.xiami.sdk.MusicPlayer;
import com.xiami.sdk.OnlineSong;
import com.xiami.sdk.XiamiSDK;
import com.xiami.sdk.callback.OnlineSongCallback;

import java.io.File;
import java.util.List;

public class XmPlayerEngineImpl   implements XmPlayerEngine{
	protected static final int MSG_INIT_TRACK_FAILED = 3;
	public static final int MSG_UPDATE_TIME  =  2;
    public static final int MSG_REFRESH_SONG  =  1;
    /**
     * Refresh interval in milliseconds for MSG_UPDATE_TIME.
     */
    private static final int DELAY_TIME  =  200;
	private MusicPlayer musicPlayer;
	private XmPlayerEngineListener mPlayerEngineListener;
	private XiamiSDK sdk;
	private BaseSong playSong;
	
	
	@SuppressLint("HandlerLeak")
	private class PlayerHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Ignored when the last lookup failed and cleared playSong; otherwise the first
			// refresh is sent at once.
			case MSG_REFRESH_SONG:
				if(playSong != null )
				{
					if(mPlayerEngineListener != null)
						mPlayerEngineListener.onTrackPrepared();
					handler.sendEmptyMessage(MSG_UPDATE_TIME);
				}
				break;
			case MSG_UPDATE_TIME:
				// Reposts before notifying, so refreshes keep arriving every 200 ms until stop()
				// removes them.
				sendEmptyMessageDelayed(MSG_UPDATE_TIME, DELAY_TIME);
				if(mPlayerEngineListener != null)
					mPlayerEngineListener.onTrackRefreshing();
				break;
			case MSG_INIT_TRACK_FAILED:
				if(mPlayerEngineListener != null)
					mPlayerEngineListener.onTrackInitializedError();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Field initializers run before the constructor body, so handler already exists when the SDK
	 * listeners below capture it; it binds to the constructing thread's Looper.
	 */
	private Handler handler = new PlayerHandler();

	public XmPlayerEngineImpl(XiamiSDK sdk)
	{
		musicPlayer = sdk.createMusicPlayer();
		musicPlayer.setOnSongChangeListener(new MusicPlayer.OnSongChangedListener() {
			@Override
			public void onSongChanged() {
				Logger.i("song has changed...");
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(mPlayerEngineListener != null)
							mPlayerEngineListener.onTrackChanged();
					}
				});
			}
		});
		musicPlayer.setAutoPlayNext(true);
		musicPlayer.setOnCompletionListener(new MusicPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(int code) {
			}
		});
		musicPlayer.setOnErrorListener(new MusicPlayer.OnErrorListener() {
			@Override
			public void onError(int errorCode, int extra) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(mPlayerEngineListener != null)
							mPlayerEngineListener.onTrackStreamError();
					}
				});
			}
		});
		musicPlayer.setPlayMode(PlayMode.LOOP_LIST);
		this.sdk = sdk;
	}
	

	@Override
	public void pause() {
			// The refresh loop is left running, so onTrackRefreshing keeps arriving while paused.
			musicPlayer.pause();
			if(mPlayerEngineListener!=null)
				mPlayerEngineListener.onTrackPause();
	}

	@SuppressLint("NewApi")
	@Override
	public void playRemote(long songId) {
	    // The local name shadows the handler field, which is why the callback reaches the field
	    // through XmPlayerEngineImpl.this.
	    OnlineSongCallback handler  =  new OnlineSongCallback() {
	    	
			@Override
	    	public void onResponse(int failedCode, OnlineSong results) {
	    		// A code of 0 is taken as success; any other code clears playSong and reports an
	    		// initialization error.
	    		switch (failedCode) {
				case 0:
					playSong = results;
					musicPlayer.setSong(playSong);
					XmPlayerEngineImpl.this.handler.sendEmptyMessage(MSG_REFRESH_SONG);
					break;
				default:
					//XXX 播放失败
					playSong=null;
					XmPlayerEngineImpl.this.handler.sendEmptyMessage(MSG_INIT_TRACK_FAILED);
					break;
				}
			}
		};
		sdk.findSongById(songId, handler);
	}

	
	@Override
	public void stop() {
		// Pending refresh messages are dropped before release so none fire afterwards; onTrackStop
		// is then called directly on the caller's thread.
		handler.removeMessages(MSG_REFRESH_SONG);
		handler.removeMessages(MSG_UPDATE_TIME);
		release();
		if(mPlayerEngineListener != null)
			mPlayerEngineListener.onTrackStop();
	}
	
	@SuppressLint("NewApi")
	private void release() {
		musicPlayer.release();
	}
	
	@Override
	public void setListener(XmPlayerEngineListener playerEngineListener) {
		mPlayerEngineListener =playerEngineListener;
	}

	@Override
	public BaseSong getCurrentTrack() {
		return musicPlayer.getCurrentSong();
	}

	@Override
	public boolean isPlaying() {
		return musicPlayer.isPlaying();
	}

	@Override
	public int getDuration() {
		return musicPlayer.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return musicPlayer.getCurrentPosition();
	}

	@Override
	public void play() {
		musicPlayer.play();
		// Removing before sending keeps a single refresh loop; without it each play() would add
		// another 200 ms chain.
		handler.removeMessages(MSG_UPDATE_TIME);
		handler.sendEmptyMessage(MSG_UPDATE_TIME);
	}

	@Override
	public void next() {
			musicPlayer.playNext();
	}

	@Override
	public void prev() {
			musicPlayer.playPrev();
	}

	@Override
	public void setPlayList(List<? extends BaseSong> trackList) {
			musicPlayer.setSongs(trackList);
	}

	@Override
	public void addFirst(BaseSong track) {
			musicPlayer.addSongFirst(track);
	}

	@Override
	public void addLast(BaseSong track) {
			musicPlayer.addSongLast(track);
	}

	@Override
	public String getCurrentTrackImageUri() {
		// Online songs give the SDK image URL; any other song is treated as a LocalSong, whose
		// logo path becomes a file URI only if that file exists, else null is returned.
		BaseSong song = musicPlayer.getCurrentSong();
		if(song !=null)
		{
			  if(song instanceof OnlineSong)
			  {
				     String imageUri = ((OnlineSong) song).getImageUrl(640);
				     return imageUri;
			  }else
			  {
				  String logo = ((LocalSong)song).getLogo();
				  if(logo != null)
				  { 
					  File path = new File(logo);
					  if(path.exists())
					  {
						    Uri uri = Uri.fromFile(path);
						    return uri.toString();
					  }
				  }
			  }
		}
		return null;
	}


	@Override
	public void remove(BaseSong track) {
		musicPlayer.removeSong(track);
	}


	@Override
	public void seek(int positon) {
		musicPlayer.seekTo(positon);
	}
}
