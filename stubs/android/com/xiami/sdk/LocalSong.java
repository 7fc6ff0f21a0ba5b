/*
 * Stand-in for the Xiami music SDK's com.xiami.sdk.LocalSong (not served by any registry):
 * a song file on this device.
 */
package com.xiami.sdk;

public class LocalSong extends BaseSong {
	private static final long serialVersionUID = 1L;

	private final String filePath;
	private final String songName;
	private final String artistName;
	private final String logo;

	/**
	 * @param filePath the audio file played
	 * @param logo path of a local cover image, or null
	 */
	public LocalSong(String filePath, String songName, String artistName, String logo) {
		this.filePath = filePath;
		this.songName = songName;
		this.artistName = artistName;
		this.logo = logo;
	}

	public String getSongName() {
		return songName;
	}

	public String getArtistName() {
		return artistName;
	}

	public String getLogo() {
		return logo;
	}

	@Override
	String getPlaySource() {
		return filePath;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LocalSong && String.valueOf(filePath).equals(String.valueOf(((LocalSong) o).filePath));
	}

	@Override
	public int hashCode() {
		return String.valueOf(filePath).hashCode();
	}
}
