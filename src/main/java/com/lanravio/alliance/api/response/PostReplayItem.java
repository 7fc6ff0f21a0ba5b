/*
 * Holds one reply to a post: the reply's own data (time, text, wide and narrow image paths, audio
 * address) and the replier's identity fields. It implements only Serializable, not ApiPacket, and
 * PostReplyDetail carries a list of it as its items. Every field is a String, including is_vip,
 * which MusicItem and PostItem keep as an int.
 */
package com.lanravio.alliance.api.response;

import java.io.Serializable;

public class PostReplayItem implements Serializable {

	/** 该内容的id */
	private String post_id;
	/** 该回复内容的id */
	private String reply_id;
	/** 回复时间 */
	private String post_reply_time;
	/** 回复内容 */
	private String post_reply_content;
	/** 回复图片路径(宽) */
	private String post_reply_img_b;
	/** 回复图片路径(窄) */
	private String post_reply_img_s;
	/** 多媒体空间地址 */
	private String post_reply_audio;
	/** 用户id */
	private String post_reply_user_id;
	/** 用户昵称 */
	private String post_reply_nickname;
	/** Vip标志 */
	private String is_vip;
	/** 角色身份 */
	private String role_id;
	/** 用户头像 */
	private String reply_user_img;

	/**
	 * No setter checks its input; nulls and empty strings pass through unchanged.
	 */
	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public String getReply_id() {
		return reply_id;
	}

	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}

	public String getPost_reply_time() {
		return post_reply_time;
	}

	public void setPost_reply_time(String post_reply_time) {
		this.post_reply_time = post_reply_time;
	}

	public String getPost_reply_content() {
		return post_reply_content;
	}

	public void setPost_reply_content(String post_reply_content) {
		this.post_reply_content = post_reply_content;
	}

	public String getPost_reply_img_b() {
		return post_reply_img_b;
	}

	public void setPost_reply_img_b(String post_reply_img_b) {
		this.post_reply_img_b = post_reply_img_b;
	}

	public String getPost_reply_img_s() {
		return post_reply_img_s;
	}

	public void setPost_reply_img_s(String post_reply_img_s) {
		this.post_reply_img_s = post_reply_img_s;
	}

	public String getPost_reply_user_id() {
		return post_reply_user_id;
	}

	public void setPost_reply_user_id(String post_reply_user_id) {
		this.post_reply_user_id = post_reply_user_id;
	}

	public String getPost_reply_nickname() {
		return post_reply_nickname;
	}

	public void setPost_reply_nickname(String post_reply_nickname) {
		this.post_reply_nickname = post_reply_nickname;
	}

	/**
	 * is_vip is a String here, so compare it with equals; an int test written for
	 * PostItem.getIs_vip does not apply.
	 */
	public String getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(String is_vip) {
		this.is_vip = is_vip;
	}

	public String getRole_id() {
		return role_id;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	/**
	 * reply_user_img lacks the post_ prefix the other replier fields carry, so search by this
	 * exact name.
	 */
	public String getReply_user_img() {
		return reply_user_img;
	}

	public void setReply_user_img(String reply_user_img) {
		this.reply_user_img = reply_user_img;
	}

	public String getPost_reply_audio() {
		return post_reply_audio;
	}

	public void setPost_reply_audio(String post_reply_audio) {
		this.post_reply_audio = post_reply_audio;
	}
}
