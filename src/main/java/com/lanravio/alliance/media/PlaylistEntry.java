/*
 * Serializable wrapper for one BaseSong in a Playlist; serializing it also requires the song
 * object to be serializable.
 */
package com.lanravio.alliance.media;

import com.xiami.sdk.BaseSong;

import java.io.Serializable;

/**
 * One song of a Playlist.
 */
public class PlaylistEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private BaseSong song;

    public PlaylistEntry(BaseSong song) {
        this.song = song;
    }

    public BaseSong getSong() {
        return song;
    }
}
