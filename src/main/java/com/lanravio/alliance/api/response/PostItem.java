/*
 * Holds one post with its poster data, content, image and audio paths, counts and a local
 * displayed flag, and moves it between Android components through Parcelable. writeToParcel writes
 * all twenty fields in alphabetical order of their names, and CREATOR reads them back in that same
 * order through the setters; both sequences must stay in step, or values land in the wrong fields.
 * A field added to the class is lost across a parcel unless it is added at the matching spot in
 * both.
 */
package com.lanravio.alliance.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.fans.http.frame.packet.ApiPacket;

public class PostItem implements ApiPacket, Parcelable {

	/**
	 * The only boolean field; it is parcelled first through writeValue and falls back to false if
	 * the value read back is null.
	 */
	private boolean displayed;

	/**
	 * 内容的id
	 */
	private String post_id;

	/**
	 * 圈子的id
	 */
	private String union_id;

	/**
	 * 用户id
	 */
	private String post_user_id;

	/**
	 * 用户头像
	 */
	private String post_user_img;

	/**
	 * vip 标志
	 */
	private int is_vip;

	/** 等级 */
	private String lv;

	/**
	 * 角色身份
	 */
	private String role_id;

	/**
	 * 返回时间
	 */
	private String post_time;

	/**
	 * 返回帖子图片路径(宽)
	 */
	private String post_img_b;

	/**
	 * 返回帖子图片路径(窄)
	 */
	private String post_img_s;

	/**
	 * 帖子内容
	 */
	private String post_content;

	/**
	 * 用户回复数量
	 */
	private String post_reply_count;

	/**
	 * 点赞数量
	 */
	private int post_praise;

	/**
	 * 声音文件路径
	 */
	private String post_audio;

	/**
	 * 用户昵称
	 */
	private String post_nickname;
	
	/**
	 * 声音的时间
	 */
	private String duration;
	
	/**
	 * 是否已赞
	 */
	private String is_praise;
	
	/**
	 * 踩
	 */
	private String post_hate;
	
	/**
	 * Stored as int, unlike lv and role_id, which are Strings; it crosses the parcel with writeInt
	 * and readInt.
	 */
	private int gender;
	
	
	public String getLv() {
		return lv;
	}

	public void setLv(String lv) {
		this.lv = lv;
	}
	
	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public boolean isDisplayed() {
		return displayed;
	}

	public void setDisplayed(boolean displayed) {
		this.displayed = displayed;
	}

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public String getPost_user_id() {
		return post_user_id;
	}

	public void setPost_user_id(String post_user_id) {
		this.post_user_id = post_user_id;
	}

	public String getPost_user_img() {
		return post_user_img;
	}

	public void setPost_user_img(String post_user_img) {
		this.post_user_img = post_user_img;
	}

	public int getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}

	public String getRole_id() {
		return role_id;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public String getPost_time() {
		return post_time;
	}

	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}

	public String getPost_img_b() {
		return post_img_b;
	}

	public void setPost_img_b(String post_img_b) {
		this.post_img_b = post_img_b;
	}

	public String getPost_img_s() {
		return post_img_s;
	}

	public void setPost_img_s(String post_img_s) {
		this.post_img_s = post_img_s;
	}

	public String getPost_content() {
		return post_content;
	}

	public void setPost_content(String post_content) {
		this.post_content = post_content;
	}

	public String getPost_reply_count() {
		return post_reply_count;
	}

	public void setPost_reply_count(String post_reply_count) {
		this.post_reply_count = post_reply_count;
	}

	public int getPost_praise() {
		return post_praise;
	}

	public void setPost_praise(int post_praise) {
		this.post_praise = post_praise;
	}

	public String getPost_audio() {
		return post_audio;
	}

	public void setPost_audio(String post_audio) {
		this.post_audio = post_audio;
	}

	public String getPost_nickname() {
		return post_nickname;
	}

	public void setPost_nickname(String post_nickname) {
		this.post_nickname = post_nickname;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(String is_praise) {
		this.is_praise = is_praise;
	}

	public String getPost_hate() {
		return post_hate;
	}

	public void setPost_hate(String post_hate) {
		this.post_hate = post_hate;
	}

	public String getUnion_id() {
		return union_id;
	}

	public void setUnion_id(String union_id) {
		this.union_id = union_id;
	}

	@Override
	public int describeContents() {
		// 0 tells Android the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue stores a type tag with the boxed Boolean, so the reader must use readValue,
		// not readInt, at this position.
		dest.writeValue(displayed);
		dest.writeString(duration);
		dest.writeInt(gender);
		dest.writeString(is_praise);
		dest.writeInt(is_vip);
		dest.writeString(lv);
		dest.writeString(post_audio);
		dest.writeString(post_content);
		dest.writeString(post_hate);
		dest.writeString(post_id);
		dest.writeString(post_img_b);
		dest.writeString(post_img_s);
		dest.writeString(post_nickname);
		dest.writeInt(post_praise);
		dest.writeString(post_reply_count);
		dest.writeString(post_time);
		dest.writeString(post_user_id);
		dest.writeString(post_user_img);
		dest.writeString(role_id);
		dest.writeString(union_id);
	}

	/**
	 * Android looks up a public static field named CREATOR to rebuild Parcelable objects, so this
	 * name and its modifiers must stay.
	 */
	public static final Creator<PostItem> CREATOR = new Creator<PostItem>() {

		@Override
		public PostItem[] newArray(int size) {
			// Returns an array of nulls sized for the caller to fill, as used when Parcelable
			// arrays are read.
			return new PostItem[size];
		}

		@Override
		public PostItem createFromParcel(Parcel source) {
			// Uses the implicit no-arg constructor, so every field starts at its default before
			// being overwritten below.
			PostItem postItem = new PostItem();

			// boolean.class has no class loader, so null is passed; Parcel decodes a Boolean tag
			// without one. The null check then maps a missing value to false.
			Object obj = source.readValue(boolean.class.getClassLoader());
			postItem.setDisplayed(obj != null ? (Boolean) obj : false);
			// Each read below mirrors one write in writeToParcel, in the same order and with the
			// same String or int method; for example gender is the third value and is read with
			// readInt.
			postItem.setDuration(source.readString());
			postItem.setGender(source.readInt());
			postItem.setIs_praise(source.readString());
			postItem.setIs_vip(source.readInt());
			postItem.setLv(source.readString());
			postItem.setPost_audio(source.readString());
			postItem.setPost_content(source.readString());
			postItem.setPost_hate(source.readString());
			postItem.setPost_id(source.readString());
			postItem.setPost_img_b(source.readString());
			postItem.setPost_img_s(source.readString());
			postItem.setPost_nickname(source.readString());
			postItem.setPost_praise(source.readInt());
			postItem.setPost_reply_count(source.readString());
			postItem.setPost_time(source.readString());
			postItem.setPost_user_id(source.readString());
			postItem.setPost_user_img(source.readString());
			postItem.setRole_id(source.readString());
			postItem.setUnion_id(source.readString());
			return postItem;
		}
	};

}
