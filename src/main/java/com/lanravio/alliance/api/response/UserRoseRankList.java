/*
 * Holds one ranked user, with flower count, nickname, id, small avatar and VIP flag, all as
 * Strings. It implements neither ApiPacket nor ResponseBody.
 */
package com.lanravio.alliance.api.response;

/**
 * A single user rank row like IdolRoseRankList, not a list.
 */
public class UserRoseRankList {
	/**
	 * A count as text: compare it only after parsing, since "100" sorts before "99" as a String.
	 */
	private String flowers;
	private String nick_name;
	private String user_id;
	private String user_img_s;
	/**
	 * A String here, as in GridItem, but an int in VoteUser and MemberInfo.
	 */
	private String is_vip;

	public String getFlowers() {
		return flowers;
	}

	public void setFlowers(String flowers) {
		this.flowers = flowers;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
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

	public String getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(String is_vip) {
		this.is_vip = is_vip;
	}

}
