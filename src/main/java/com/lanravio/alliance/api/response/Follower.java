/*
 * One user row in follower lists, with id, nickname, small and big avatar urls, gender, age and
 * signature. Attention extends it unchanged, so a field added here appears in both lists.
 */
package com.lanravio.alliance.api.response;

import org.fans.http.frame.packet.ApiPacket;

public class Follower implements ApiPacket {
	private String user_id;
	private String nick_name;
	private String user_img_s;
	private String user_img_b;
	/**
	 * Gender and age are ints, so if never set they stay at Java's default 0, which cannot be told
	 * apart from a 0 that was actually sent.
	 */
	private int gender;
	private int age;
	private String signature;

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

	public String getUser_img_s() {
		return user_img_s;
	}

	public void setUser_img_s(String user_img_s) {
		this.user_img_s = user_img_s;
	}

	public String getUser_img_b() {
		return user_img_b;
	}

	public void setUser_img_b(String user_img_b) {
		this.user_img_b = user_img_b;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

}
