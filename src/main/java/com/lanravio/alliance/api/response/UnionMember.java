package com.lanravio.alliance.api.response;

import java.io.Serializable;

import org.fans.http.frame.packet.ApiPacket;

import com.lanravio.alliance.db.greendao.GDUnionMember;

/**
 * 公会成员. The JSON keys stay snake_case (user_id, nick_name, user_img_s); callers use the
 * camelCase accessors. username is filled on the client only.
 */
public class UnionMember implements ApiPacket, Serializable {

	private static final long serialVersionUID = 1L;

	private String user_id;
	private String nick_name;
	private String user_img_s;
	/** "0" 女, "1" 男 */
	private String gender;
	private String lv;
	/** 1 团长, 2 副团长, 3 护法, 4 成员 */
	private int role_id;
	private String role_name;
	private int is_vip;
	private String username;

	public String getUserId() {
		return user_id;
	}

	public void setUserId(String userId) {
		user_id = userId;
	}

	public String getNickname() {
		return nick_name;
	}

	public void setNickname(String nickname) {
		nick_name = nickname;
	}

	public String getAvatar() {
		return user_img_s;
	}

	public void setAvatar(String avatar) {
		user_img_s = avatar;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getLv() {
		return lv;
	}

	public void setLv(String lv) {
		this.lv = lv;
	}

	public int getRole_id() {
		return role_id;
	}

	public void setRole_id(int role_id) {
		this.role_id = role_id;
	}

	public String getRole_name() {
		return role_name;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public int getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Row for the local member cache; type is the list the member came in (UNION_MAIN or
	 * UNION_MANAGE of UnionHomeFragment).
	 */
	public GDUnionMember covertToGDUnionMember(String unionId, int type) {
		return new GDUnionMember(null, unionId, type, user_id, nick_name, username, user_img_s,
				gender, lv, role_name, role_id, is_vip);
	}

}
