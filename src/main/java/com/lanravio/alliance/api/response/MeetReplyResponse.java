/*
 * Holds post and reply ids, an image URL, an ep_msg text and a medal URL and tips pair. Its fields
 * match PostReplyResponse except for exposed_img_url and is_vip, and it implements ApiPacket
 * rather than ResponseBody.
 */
package com.lanravio.alliance.api.response;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import org.fans.http.frame.packet.ApiPacket;

/**
 * Silences the Android lint check that expects a static CREATOR field on Parcelable classes.
 */
@SuppressLint("ParcelCreator")
public class MeetReplyResponse implements ApiPacket,Parcelable {

	private String post_id;
	
	private String reply_id;
	
	private String mohurl;
	
	private String mohtips;
	
	private String img_url;
	
	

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

	private String ep_msg;
	

	@Override
	public int describeContents() {
		// 0 tells Android the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
