/*
 * Flat cell for the rose rank grid that puts the idol fields (flowers_t, start_icon, start_name,
 * union_id, union_roomname) and the user fields (flowers_f, user_id, user_img_s, nick_name,
 * is_vip) in one class. The type field says which half applies, and section says which header the
 * cell sits under. It implements neither ApiPacket nor ResponseBody.
 */
package com.lanravio.alliance.api.response;

/**
 * One cell of the rose rank grid: an idol row (IdolRoseRankList) or a user row
 * (UserRoseRankList) under a section header.
 */
public class GridItem {
	/**
	 * "0" 偶像, "1" 用户
	 */
	private String type;
	/**
	 * Cells that share a section value go under the same header; as an int it stays 0 until set.
	 */
	private int section;
	/**
	 * 偶像收到的花
	 */
	private String flowers_t;
	/**
	 * 用户送出的花
	 */
	private String flowers_f;
	/**
	 * Part of the idol half, together with flowers_t and the union fields.
	 */
	private String start_icon;
	private String start_name;
	private String union_id;
	private String union_roomname;
	private String user_id;
	private String user_img_s;
	private String nick_name;
	/**
	 * A String here, as in UserRoseRankList, while IdolNewsPostItem, MemberInfo and VoteUser keep
	 * is_vip as an int; compare it as text.
	 */
	private String is_vip;

	/**
	 * Test with "0".equals(getType()) or "1".equals(getType()); a null type matches neither, so
	 * neither half should be relied on.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}

	public String getFlowers_t() {
		return flowers_t;
	}

	public void setFlowers_t(String flowers_t) {
		this.flowers_t = flowers_t;
	}

	public String getFlowers_f() {
		return flowers_f;
	}

	public void setFlowers_f(String flowers_f) {
		this.flowers_f = flowers_f;
	}

	public String getStart_icon() {
		return start_icon;
	}

	public void setStart_icon(String start_icon) {
		this.start_icon = start_icon;
	}

	public String getStart_name() {
		return start_name;
	}

	public void setStart_name(String start_name) {
		this.start_name = start_name;
	}

	public String getUnion_id() {
		return union_id;
	}

	public void setUnion_id(String union_id) {
		this.union_id = union_id;
	}

	public String getUnion_roomname() {
		return union_roomname;
	}

	public void setUnion_roomname(String union_roomname) {
		this.union_roomname = union_roomname;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_img_s() {
		return user_img_s;
	}

	public void setUser_img_s(String user_img_s) {
		this.user_img_s = user_img_s;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(String is_vip) {
		this.is_vip = is_vip;
	}

}
