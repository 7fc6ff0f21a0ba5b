/*
 * Response body for a posted reply: post and reply ids, reply image, ep_msg notice, medal URL and
 * tips, an exposed_img_url and a VIP flag. It has MeetReplyResponse's fields plus the last two,
 * and implements Parcelable alongside ResponseBody.
 */
package com.lanravio.alliance.api.response;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Silences the lint check that expects a static CREATOR field on Parcelable classes.
 */
@SuppressLint("ParcelCreator")
public class PostReplyResponse implements ResponseBody,Parcelable {

	/** 帖子Id */
	private String post_id;

	/** 回复Id */
	private String reply_id;

	/** 回复图片 */
	private String img_url;
	
	/**
	 * 恋爱值提醒
	 */
	private String ep_msg;
	
	/**
	 * 勋章url
	 */
	private String mohurl;

	/**
	 * 勋章提示
	 */
	private String mohtips;
	
	
	/**
	 * Has no doc comment; like the other Strings it stays null until set.
	 */
	private String exposed_img_url;
	
	/**
	 * vip 标志
	 */
	private int is_vip;
	

	public String getMohurl() {
		return mohurl;
	}

	public void setMohurl(String mohurl) {
		this.mohurl = mohurl;
	}

	public String getMohtips() {
		return mohtips;
	}

	public void setMohtips(String mohtips) {
		this.mohtips = mohtips;
	}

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

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getEp_msg() {
		return ep_msg;
	}

	public void setEp_msg(String ep_msg) {
		this.ep_msg = ep_msg;
	}

	@Override
	public int describeContents() {
		// 0 tells Android the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public String getExposed_img_url() {
		return exposed_img_url;
	}

	public void setExposed_img_url(String exposed_img_url) {
		this.exposed_img_url = exposed_img_url;
	}

	public int getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}
	
}
