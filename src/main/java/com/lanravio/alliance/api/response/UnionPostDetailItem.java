/*
 * Represents a single reply in a post detail list: who wrote it, when, its text and images, its
 * like count and its reply ids. It is both an ApiPacket and Serializable, so instances can be
 * written with Java serialization. No serialVersionUID is declared, so the JVM computes one from
 * the class's shape, and any change to the fields alters it. The accessors mostly use camel case,
 * but reply_tid and is_vip keep their underscored names.
 */
package com.lanravio.alliance.api.response;

import java.io.Serializable;

import org.fans.http.frame.packet.ApiPacket;

public class UnionPostDetailItem implements ApiPacket, Serializable{
	private String post_id;
	private String post_reply_time;//发布时间
	/**
	 * The like count is an int, while the time is kept as a string.
	 */
	private int post_reply_count; //点赞数量
	private String post_reply_content;//发帖内容
	/**
	 * Split on commas to get each image; for example, "a.jpg,b.jpg" yields two entries and a
	 * single address yields one.
	 */
	private String post_reply_img;//单张或多张,图片以逗号分割;
	private String post_reply_user_id;//发帖人ID
	private String reply_id;
	/**
	 * The accessors keep the underscored name, getReply_tid, unlike getReplyId for reply_id.
	 */
	private String reply_tid;
	/**
	 * Reads 0, the Java int default, when it is never set.
	 */
	private int is_vip;
	private String post_reply_nickname;
	private String reply_user_img;
	public String getPostId() {
		return post_id;
	}
	public void setPostId(String post_id) {
		this.post_id = post_id;
	}
	public String getReplyId() {
		return reply_id;
	}
	public void setReplyId(String reply_id) {
		this.reply_id = reply_id;
	}
	public String getPostReplyTime() {
		return post_reply_time;
	}
	public void setPostReplyTime(String post_reply_time) {
		this.post_reply_time = post_reply_time;
	}
	public int getPostReplyCount() {
		return post_reply_count;
	}
	public void setPostReplyCount(int post_reply_count) {
		this.post_reply_count = post_reply_count;
	}
	public String getPostReplyContent() {
		return post_reply_content;
	}
	public void setPostReplyContent(String post_reply_content) {
		this.post_reply_content = post_reply_content;
	}
	public String getPostReplyImg() {
		return post_reply_img;
	}
	public void setPostReplyImg(String post_reply_img) {
		this.post_reply_img = post_reply_img;
	}
	public String getPostReplyUserId() {
		return post_reply_user_id;
	}
	public void setPostReplyUserId(String post_reply_user_id) {
		this.post_reply_user_id = post_reply_user_id;
	}
	public String getReply_tid() {
		return reply_tid;
	}
	public void setReply_tid(String reply_tid) {
		this.reply_tid = reply_tid;
	}
	public String getPostReplyNickname() {
		return post_reply_nickname;
	}
	public void setPostReplyNickname(String post_reply_nickname) {
		this.post_reply_nickname = post_reply_nickname;
	}
	public String getReplyUserImg() {
		return reply_user_img;
	}
	public void setReplyUserImg(String reply_user_img) {
		this.reply_user_img = reply_user_img;
	}
	public int getIs_vip() {
		return is_vip;
	}
	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}

}
