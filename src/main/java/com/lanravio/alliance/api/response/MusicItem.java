/*
 * Holds one music post, combining song data (a numeric song id, logo, singers, name and feeling
 * text) with the poster's ids, nickname, avatar and counters. It implements Serializable alongside
 * ApiPacket, so an instance can travel through Java object serialization; no field is transient,
 * so all of them are written.
 */
package com.lanravio.alliance.api.response;

import java.io.Serializable;

import org.fans.http.frame.packet.ApiPacket;

public class MusicItem implements ApiPacket, Serializable {

	/**
	 * Fixing the version id at 1 keeps previously serialized instances readable after compatible
	 * edits; changing it makes reading those older forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 内容的id
	 */
	private String post_id;

	/**
	 * 圈子的id
	 */
	private String union_id;

	/**
	 * 通道id
	 */
	private String channel_id;

	/**
	 * 歌曲ID
	 */
	private long songid;

	/**
	 * 歌曲海报
	 */
	private String albumlogo;

	/**
	 * 歌曲手
	 */
	private String singers;

	/**
	 * 歌曲名字
	 */
	private String songname;

	/**
	 * 描述
	 */
	private String songfeeling;

	/**
	 * 用户id
	 */
	private String post_user_id;

	/**
	 * 用户昵称
	 */
	private String post_nickname;

	/**
	 * 用户回复数量
	 */
	private int post_reply;

	/**
	 * 点赞数量
	 */
	private int post_praise;

	/**
	 * 用户头像
	 */
	private String post_user_img;

	/**
	 * 判断是否已经点赞
	 */
	private int is_praise;

	/**
	 * 返回时间
	 */
	private String post_time;

	/**
	 * vip 标志
	 */
	private int is_vip;

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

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

	/**
	 * songid is the only numeric id here; post, union and channel ids are Strings, so compare
	 * those with equals rather than ==.
	 */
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

	public String getPost_user_id() {
		return post_user_id;
	}

	public void setPost_user_id(String post_user_id) {
		this.post_user_id = post_user_id;
	}

	public String getPost_nickname() {
		return post_nickname;
	}

	public void setPost_nickname(String post_nickname) {
		this.post_nickname = post_nickname;
	}

	/**
	 * post_reply and post_praise are int counts here, while PostItem keeps its reply count as a
	 * String.
	 */
	public int getPost_reply() {
		return post_reply;
	}

	public void setPost_reply(int post_reply) {
		this.post_reply = post_reply;
	}

	public int getPost_praise() {
		return post_praise;
	}

	public void setPost_praise(int post_praise) {
		this.post_praise = post_praise;
	}

	public String getPost_user_img() {
		return post_user_img;
	}

	public void setPost_user_img(String post_user_img) {
		this.post_user_img = post_user_img;
	}

	/**
	 * is_praise and is_vip are int flags here, whereas PostItem stores is_praise as a String, so
	 * code testing one type does not carry over to the other unchanged.
	 */
	public int getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}

	public String getPost_time() {
		return post_time;
	}

	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}

	public int getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}

}
