/*
 * Holds one reply with its id, the id it answers, the author's id, nickname and avatar, the time,
 * the text and a VIP flag. As a ResponseBody it can be the whole data of a reply, and as
 * Serializable it can be handed on in a Bundle.
 */
package com.lanravio.alliance.api.response;

import java.io.Serializable;

/**
 * One reply under an idol video (fans706 items); fans705 answers with a single one as its data.
 */
public class IdolNewsPostItem implements ResponseBody, Serializable {

	/**
	 * Pinned so that older serialized copies stay readable after field changes that are
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String reply_id;
	private String user_id;
	private String nick_name;
	private String user_img;
	private String add_time;
	private String content;
	/**
	 * An int, so a flag that is never set stays 0, the same as a 0 that was actually sent.
	 */
	private int is_vip;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReply_id() {
		return reply_id;
	}

	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}

}
