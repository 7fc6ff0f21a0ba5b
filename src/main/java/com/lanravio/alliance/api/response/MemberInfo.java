/*
 * Profile of one user with id, nickname, two avatar urls, gender, age, signature and a VIP flag,
 * kept as plain fields with no conversion.
 */
package com.lanravio.alliance.api.response;

/**
 * Profile of one chat member (fans020_1), keys as in UserHomepage.
 */
public class MemberInfo implements ResponseBody {
	private String user_id;
	/**
	 * The accessors keep this spelling, getNike_name and setNike_name, so code that also handles
	 * Follower must call the matching name.
	 */
	private String nike_name;
	private String user_img_s;
	private String user_img_b;
	/**
	 * Gender, age and is_vip are ints that stay 0 until set, so a missing value and a 0 that was
	 * actually sent look the same.
	 */
	private int gender;
	private int age;
	private String signature;
	private int is_vip;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNike_name() {
		return nike_name;
	}

	public void setNike_name(String nike_name) {
		this.nike_name = nike_name;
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

	public int getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}

}
