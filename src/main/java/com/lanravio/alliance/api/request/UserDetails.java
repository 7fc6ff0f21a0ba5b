package com.lanravio.alliance.api.request;

/**
 * Profile sent on registration (fans026) and on profile edits (fans026_1). Every field is
 * optional: edits send only the ones they set, the rest stay null and are left out.
 */
public class UserDetails implements RequestBody {

	private String nickname;
	/**
	 * 0 女, 1 男; null until set, so a signature edit does not reset it
	 */
	private Integer gender;
	private String age;
	private String invite_code;
	/**
	 * 设备号
	 */
	private String mobile_code;
	private String area;
	private String signature;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getInvite_code() {
		return invite_code;
	}

	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}

	public String getMobile_code() {
		return mobile_code;
	}

	public void setMobile_code(String mobile_code) {
		this.mobile_code = mobile_code;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

}
