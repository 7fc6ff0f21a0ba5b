/*
 * State machine over one MediaPlayer that is created when first needed, with a state value plus a
 * prepared flag. play restarts an already prepared player from 0; otherwise it sets the source and
 * calls prepareAsync. onPrepared starts playback only if the state is still PREPARING, so a toggle
 * during prepare keeps it paused. Completion and error reach the end listener on the main thread
 * through fireEnd. Public methods and the player callbacks all lock the instance, and each
 * callback ignores a MediaPlayer that is no longer the current one.
 */
package com.lanravio.alliance.media;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Plays one short clip (a local file, an http URL or a raw resource) with MediaPlayer. play()
 * prepares asynchronously and starts; after the end it can be played again.
 */
public class SoundPlayer {

	public interface OnPlayEndListener {
		void onPlayEnd();
	}

	private static final int IDLE = 0;
	private static final int PREPARING = 1;
	private static final int PLAYING = 2;
	private static final int PAUSED = 3;
	private static final int COMPLETED = 4;

	private final String path;
	private final AssetFileDescriptor afd;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Null before the first play and again after release.
	 */
	private MediaPlayer player;
	private int state = IDLE;
	/** prepared and the data source is still loaded */
	private boolean prepared;
	private OnPlayEndListener onPlayEndListener;

	public SoundPlayer(String path) {
		this.path = path;
		this.afd = null;
	}

	public SoundPlayer(AssetFileDescriptor afd) {
		this.path = null;
		this.afd = afd;
	}

	public void setOnPlayEndListener(OnPlayEndListener l) {
		this.onPlayEndListener = l;
	}

	public synchronized void play() {
		// Replays without reloading the source.
		if (prepared && player != null) {
			player.seekTo(0);
			player.start();
			state = PLAYING;
			return;
		}
		// A second play while preparing is ignored.
		if (state == PREPARING) {
			return;
		}
		if (player == null) {
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					synchronized (SoundPlayer.this) {
						// Callbacks from a released or replaced player have no effect.
						if (mp != player) return;
						prepared = true;
						// If toggle set PAUSED during prepare, the player stays prepared without
						// starting.
						if (state == PREPARING) {
							mp.start();
							state = PLAYING;
						}
					}
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					synchronized (SoundPlayer.this) {
						if (mp != player) return;
						state = COMPLETED;
					}
					fireEnd();
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					synchronized (SoundPlayer.this) {
						if (mp != player) return true;
						mp.reset();
						prepared = false;
						state = IDLE;
					}
					fireEnd();
					return true;
				}
			});
		} else {
			// An existing player that is not prepared, for example after an error, is reset before
			// a new source is set.
			player.reset();
		}
		try {
			if (afd != null) {
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			} else {
				player.setDataSource(path);
			}
			// Set before prepareAsync so that onPrepared sees PREPARING.
			state = PREPARING;
			player.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			failed();
		} catch (RuntimeException e) {
			e.printStackTrace();
			failed();
		}
	}

	/**
	 * Called only from play, with the lock held and player not null.
	 */
	private void failed() {
		player.reset();
		prepared = false;
		state = IDLE;
		fireEnd();
	}

	private void fireEnd() {
		// The listener always runs on the main thread, whichever thread ended playback.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (onPlayEndListener != null) {
					onPlayEndListener.onPlayEnd();
				}
			}
		});
	}

	/** pause <-> resume */
	public synchronized void toggle() {
		if (player == null) {
			play();
		} else if (state == PLAYING) {
			player.pause();
			state = PAUSED;
		} else if (state == PREPARING) {
			// prepared later without starting
			state = PAUSED;
		} else if (state == PAUSED) {
			if (prepared) {
				player.start();
				state = PLAYING;
			} else {
				// Paused before prepare finished: going back to PREPARING lets onPrepared start
				// playback.
				state = PREPARING;
			}
		} else {
			// IDLE or COMPLETED with a player: play restarts a prepared player and reloads
			// otherwise.
			play();
		}
	}

	/** true while playing or about to start */
	public synchronized boolean isPlaying() {
		return state == PLAYING || state == PREPARING;
	}

	/** frees the player; the end listener is not called */
	public synchronized void release() {
		// After release, the next play builds a new MediaPlayer.
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
		state = IDLE;
	}
}
