/*
 * Stand-in for the Xiami music SDK's com.xiami.sdk.OnlineSong (not served by any registry):
 * one record of the stand-in catalogue (see XiamiSDK). Its files are served by the app's backend:
 * the base URL is the Java system property "fans.server" (default http://127.0.0.1:22580), the song
 * at /files/music/<songId>.mp3 and its cover at /files/music/<songId>_<size>.jpg.
 */
package com.xiami.sdk;

public class OnlineSong extends BaseSong {
	private static final long serialVersionUID = 1L;

	private final long songId;
	private final String songName;
	private final String artistName;
	private final String albumName;

	OnlineSong(long songId, String songName, String artistName, String albumName) {
		this.songId = songId;
		this.songName = songName;
		this.artistName = artistName;
		this.albumName = albumName;
	}

	public long getSongId() {
		return songId;
	}

	public String getSongName() {
		return songName;
	}

	public String getArtistName() {
		return artistName;
	}

	public String getAlbumName() {
		return albumName;
	}

	/** The performers as shown in lists; the catalogue has one artist entry per song. */
	public String getSingers() {
		return artistName;
	}

	public String getImageUrl(int size) {
		return filesBase() + songId + "_" + size + ".jpg";
	}

	public String getListenFile() {
		return filesBase() + songId + ".mp3";
	}

	@Override
	String getPlaySource() {
		return getListenFile();
	}

	private static String filesBase() {
		String server = System.getProperty("fans.server", "http://127.0.0.1:22580");
		if (server.endsWith("/"))
			server = server.substring(0, server.length() - 1);
		return server + "/files/music/";
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof OnlineSong && ((OnlineSong) o).songId == songId;
	}

	@Override
	public int hashCode() {
		return (int) (songId ^ (songId >>> 32));
	}
}
