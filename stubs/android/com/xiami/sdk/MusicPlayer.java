/*
 * Stand-in for the Xiami music SDK's com.xiami.sdk.MusicPlayer (not served by any registry):
 * a play queue played through the platform's MediaPlayer. setSong/setSongs load and start the
 * first song; play() resumes; with auto-play-next the queue advances by itself and, in LOOP_LIST
 * mode, starts again from the first song after the last. Use it from one thread with a Looper
 * (the main thread): MediaPlayer reports there.
 */
package com.xiami.sdk;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.xiami.player.PlayMode;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayer {

	public interface OnSongChangedListener {
		void onSongChanged();
	}

	public interface OnCompletionListener {
		void onCompletion(int code);
	}

	public interface OnErrorListener {
		void onError(int errorCode, int extra);
	}

	private final List<BaseSong> queue = new ArrayList<BaseSong>();
	private int current = -1;
	private MediaPlayer mediaPlayer;
	private boolean prepared;
	private boolean preparing;
	private boolean startWhenPrepared;
	private boolean autoPlayNext;
	private PlayMode playMode = PlayMode.LOOP_LIST;
	private OnSongChangedListener songChangedListener;
	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;

	MusicPlayer() {
	}

	public void setOnSongChangeListener(OnSongChangedListener l) {
		songChangedListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		completionListener = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		errorListener = l;
	}

	public void setAutoPlayNext(boolean autoPlayNext) {
		this.autoPlayNext = autoPlayNext;
	}

	public void setPlayMode(PlayMode playMode) {
		this.playMode = playMode;
	}

	/** Replaces the queue with this one song and starts it. */
	public void setSong(BaseSong song) {
		queue.clear();
		if (song != null)
			queue.add(song);
		current = queue.isEmpty() ? -1 : 0;
		load(true);
	}

	/** Replaces the queue and starts its first song. */
	public void setSongs(List<? extends BaseSong> songs) {
		queue.clear();
		if (songs != null)
			queue.addAll(songs);
		current = queue.isEmpty() ? -1 : 0;
		load(true);
	}

	/** Puts the song at the head of the queue; the current song keeps playing. */
	public void addSongFirst(BaseSong song) {
		queue.add(0, song);
		current = current < 0 ? 0 : current + 1;
	}

	public void addSongLast(BaseSong song) {
		queue.add(song);
		if (current < 0)
			current = 0;
	}

	/** Removing the current song moves on to the song that takes its place. */
	public void removeSong(BaseSong song) {
		int index = queue.indexOf(song);
		if (index < 0)
			return;
		queue.remove(index);
		if (index < current) {
			current--;
		} else if (index == current) {
			boolean wasPlaying = isPlaying() || (preparing && startWhenPrepared);
			current = queue.isEmpty() ? -1 : index % queue.size();
			load(wasPlaying);
		}
	}

	/** Starts or resumes the current song. */
	public void play() {
		if (current < 0)
			return;
		if (mediaPlayer != null && prepared) {
			mediaPlayer.start();
		} else if (mediaPlayer != null && preparing) {
			startWhenPrepared = true;
		} else {
			load(true);
		}
	}

	public void pause() {
		startWhenPrepared = false;
		if (isPlaying())
			mediaPlayer.pause();
	}

	public void playNext() {
		step(1);
	}

	public void playPrev() {
		step(-1);
	}

	public void seekTo(int ms) {
		if (mediaPlayer != null && prepared)
			mediaPlayer.seekTo(ms);
	}

	/** Frees the MediaPlayer; the queue stays and play() loads the current song again. */
	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = preparing = false;
		startWhenPrepared = false;
	}

	public BaseSong getCurrentSong() {
		return current >= 0 && current < queue.size() ? queue.get(current) : null;
	}

	public boolean isPlaying() {
		try {
			return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	public int getDuration() {
		return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
	}

	public int getCurrentPosition() {
		return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	private void step(int delta) {
		if (queue.isEmpty())
			return;
		int next = current + delta;
		if (playMode == PlayMode.LOOP_LIST)
			next = (next + queue.size()) % queue.size();
		if (next < 0 || next >= queue.size())
			return;
		current = next;
		load(true);
	}

	/** Loads the current song into the MediaPlayer (asynchronously) and tells the listener. */
	private void load(boolean start) {
		prepared = preparing = false;
		startWhenPrepared = start;
		BaseSong song = getCurrentSong();
		if (song == null) {
			if (mediaPlayer != null)
				mediaPlayer.reset();
			startWhenPrepared = false;
		} else {
			if (mediaPlayer == null)
				mediaPlayer = newMediaPlayer();
			else
				mediaPlayer.reset();
			try {
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(song.getPlaySource());
				mediaPlayer.prepareAsync();
				preparing = true;
			} catch (Exception e) {
				// bad or missing source: reported like a stream error
				startWhenPrepared = false;
				if (errorListener != null)
					errorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			}
		}
		if (songChangedListener != null)
			songChangedListener.onSongChanged();
	}

	private MediaPlayer newMediaPlayer() {
		final MediaPlayer player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mp != mediaPlayer)
					return;
				prepared = true;
				preparing = false;
				if (startWhenPrepared)
					mp.start();
				startWhenPrepared = false;
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mp != mediaPlayer)
					return;
				if (completionListener != null)
					completionListener.onCompletion(0);
				if (autoPlayNext)
					playNext();
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (mp != mediaPlayer)
					return true;
				prepared = preparing = false;
				startWhenPrepared = false;
				if (errorListener != null)
					errorListener.onError(what, extra);
				return true;
			}
		});
		return player;
	}
}
