/*
 * Mutable list-row state around one song: checked flag, download state and progress, and play
 * state. Equality and hashing use the song id when both songs are OnlineSong, so Tracks holding
 * different OnlineSong objects with the same id are equal and merge in sets and maps. Other songs
 * fall back to the song's own equals and hashCode.
 */
package com.lanravio.alliance.media;

import com.xiami.sdk.BaseSong;
import com.xiami.sdk.OnlineSong;

/**
 * List row state around one song: checked, download state/progress and play state.
 */
public class Track {

    /** 0 none, 1 downloading, 2 downloaded */
    public static final int STATE_NONE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_FINISHED = 2;

    private final BaseSong song;
    private boolean checked;
    /**
     * Starts at STATE_NONE; isLoading and isFinished compare against it.
     */
    private int state;
    private int downloadProgress;
    /** 0 stopped, 1 playing */
    private int playState;

    public Track(BaseSong song) {
        this.song = song;
    }

    public BaseSong getSong() {
        return song;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    public boolean isFinished() {
        return state == STATE_FINISHED;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    @Override
    public int hashCode() {
        if (song instanceof OnlineSong) {
            long id = ((OnlineSong) song).getSongId();
            // Folds the 64-bit id into an int the way Long.hashCode does; an id of 5 gives 5.
            return (int) (id ^ (id >>> 32));
        }
        return song == null ? 0 : song.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Track)) return false;
        BaseSong other = ((Track) obj).song;
        if (song instanceof OnlineSong && other instanceof OnlineSong) {
            return ((OnlineSong) song).getSongId() == ((OnlineSong) other).getSongId();
        }
        // When only one song is an OnlineSong, the song's own equals decides.
        return song == null ? other == null : song.equals(other);
    }
}
