/*
 * One idol album entry with id, title, cover, a count, the poster's nickname and avatar, and the
 * time added, all as Strings. Unlike IdolVideoItem it is not Serializable, so it cannot be put
 * into a Bundle as a Serializable extra.
 */
package com.lanravio.alliance.api.response;

import org.fans.http.frame.packet.ApiPacket;

public class IdolAlubmItem implements ApiPacket {
	private String id;
	private String title;
	private String cover;
	/**
	 * Held as text: parse it before comparing or adding, since "10" sorts before "9" as a String.
	 */
	private String p_counts;
	private String nick_name;
	private String user_img;
	private String add_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getP_counts() {
		return p_counts;
	}

	public void setP_counts(String p_counts) {
		this.p_counts = p_counts;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getUser_img() {
		return user_img;
	}

	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

}
