/*
 * Stand-in for the Xiami music SDK's entry class com.xiami.sdk.XiamiSDK (not served by any
 * registry). Instead of the online service it holds a small built-in catalogue: search matches the
 * keyword (case-insensitive) against song, artist and album names and pages the matches; the
 * audio and cover files are fetched from the app's backend (see OnlineSong for the URLs).
 * Answers are delivered later on the main thread, as from a network request.
 */
package com.xiami.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiami.sdk.callback.OnlineSongCallback;
import com.xiami.sdk.callback.OnlineSongsCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class XiamiSDK {
	/** failedCode for a request the catalogue cannot answer (bad arguments, unknown song). */
	static final int FAILED = 1;

	private static final List<OnlineSong> CATALOGUE = Arrays.asList(
			new OnlineSong(1001, "晨光序曲", "星光乐队", "第一次旅行"),
			new OnlineSong(1002, "远方的信", "星光乐队", "第一次旅行"),
			new OnlineSong(1003, "夏夜微风", "星光乐队", "夏夜"),
			new OnlineSong(1004, "Paper Planes", "Blue Harbor", "Harbor Lights"),
			new OnlineSong(1005, "Harbor Lights", "Blue Harbor", "Harbor Lights"),
			new OnlineSong(1006, "Morning Run", "Blue Harbor", "Steps"),
			new OnlineSong(1007, "心跳节拍", "联盟合唱团", "联盟之声"),
			new OnlineSong(1008, "一起唱", "联盟合唱团", "联盟之声"),
			// fan-club albums of the backend stand-in's unions, which the union pages search by name
			new OnlineSong(1009, "星光约定", "林晓星", "晓星后援会应援曲"),
			new OnlineSong(1010, "晓星的夏天", "林晓星", "晓星后援会应援曲"),
			new OnlineSong(1011, "墨色", "周子墨", "子墨后援会精选"),
			new OnlineSong(1012, "Hello Mina", "Mina Park", "Mina后援会 Best"));

	private final Handler handler = new Handler(Looper.getMainLooper());

	public XiamiSDK(Context context, String appKey, String appSecret) {
	}

	/** pageIndex is 1-based; a page past the last match is an empty list. */
	public void searchSong(String keyword, int pageSize, int pageIndex, final OnlineSongsCallback cb) {
		final int code;
		final List<OnlineSong> page;
		if (keyword == null || keyword.trim().length() == 0 || pageSize <= 0 || pageIndex < 1) {
			code = FAILED;
			page = null;
		} else {
			String key = keyword.trim().toLowerCase(Locale.ROOT);
			List<OnlineSong> matches = new ArrayList<OnlineSong>();
			for (OnlineSong s : CATALOGUE) {
				if (contains(s.getSongName(), key) || contains(s.getArtistName(), key) || contains(s.getAlbumName(), key))
					matches.add(s);
			}
			int from = (int) Math.min((long) (pageIndex - 1) * pageSize, matches.size());
			int to = Math.min(from + pageSize, matches.size());
			code = 0;
			page = new ArrayList<OnlineSong>(matches.subList(from, to));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				cb.onResponse(code, page);
			}
		});
	}

	public void findSongById(long songId, final OnlineSongCallback cb) {
		OnlineSong found = null;
		for (OnlineSong s : CATALOGUE) {
			if (s.getSongId() == songId)
				found = s;
		}
		final OnlineSong song = found;
		handler.post(new Runnable() {
			@Override
			public void run() {
				cb.onResponse(song != null ? 0 : FAILED, song);
			}
		});
	}

	public MusicPlayer createMusicPlayer() {
		return new MusicPlayer();
	}

	private static boolean contains(String field, String key) {
		return field != null && field.toLowerCase(Locale.ROOT).contains(key);
	}
}
