/*
 * One idol video row with cover, video url, poster, time and counts, made Serializable so it can
 * be handed on whole. The counts and the duration arrive as Strings, while the like flag is an
 * int.
 */
package com.lanravio.alliance.api.response;

import java.io.Serializable;
import org.fans.http.frame.packet.ApiPacket;

/**
 * One idol video (fans704); passed whole to the detail page in a Bundle.
 */
public class IdolVideoItem implements ApiPacket, Serializable {

	/**
	 * Pinned so that compatible field changes do not by themselves reject an older serialized
	 * copy.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String add_time;
	private String nick_name;
	private String user_img;
	private String cover;
	private String video_url;
	/**
	 * 回复数
	 */
	private String r_counts;
	/**
	 * 点赞数
	 */
	private String p_counts;
	/**
	 * 时长(秒)
	 */
	private String duration;
	/**
	 * 1 已赞
	 */
	private int is_praise;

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

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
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

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	/**
	 * The reply count is text and must be parsed before it is compared or added to.
	 */
	public String getR_counts() {
		return r_counts;
	}

	public void setR_counts(String r_counts) {
		this.r_counts = r_counts;
	}

	public String getP_counts() {
		return p_counts;
	}

	public void setP_counts(String p_counts) {
		this.p_counts = p_counts;
	}

	/**
	 * Seconds as text; for example "125" becomes Integer.parseInt 125, and 125 / 60 = 2 with 125 %
	 * 60 = 5 gives 2:05; non-numeric text throws NumberFormatException.
	 */
	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * Test with == 1; a field that is never set stays 0.
	 */
	public int getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}

}
