/*
 * Request body tying a song to a union and a channel: union and channel ids, a numeric song id,
 * and album logo, singers, song name and feeling text.
 */
package com.lanravio.alliance.api.request;

public class MusicRequest implements RequestBody{
	private String union_id;
	private String channel_id;
	/**
	 * songid is a primitive long, so it reads 0 when never set, while each of the string fields
	 * stays null until set.
	 */
	private long songid;
	private String albumlogo;
	private String singers;
	private String songname;
	private String songfeeling;
	public String getUnion_id() {
		return union_id;
	}
	public void setUnion_id(String union_id) {
		this.union_id = union_id;
	}
	public String getChannel_id() {
		return channel_id;
	}
	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}
	public long getSongid() {
		return songid;
	}
	public void setSongid(long songid) {
		this.songid = songid;
	}
	public String getAlbumlogo() {
		return albumlogo;
	}
	public void setAlbumlogo(String albumlogo) {
		this.albumlogo = albumlogo;
	}
	public String getSingers() {
		return singers;
	}
	public void setSingers(String singers) {
		this.singers = singers;
	}
	public String getSongname() {
		return songname;
	}
	public void setSongname(String songname) {
		this.songname = songname;
	}
	public String getSongfeeling() {
		return songfeeling;
	}
	public void setSongfeeling(String songfeeling) {
		this.songfeeling = songfeeling;
	}
	
}
