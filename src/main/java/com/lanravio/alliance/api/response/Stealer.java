/*
 * One user row in the energy list, with id, nickname, small avatar and an int flag for whether
 * energy can be taken.
 */
package com.lanravio.alliance.api.response;

import org.fans.http.frame.packet.ApiPacket;

public class Stealer implements ApiPacket {
	private String user_id;
	private String nick_name;
	private String user_img_s;
	/**
	 * 1 有成熟的爱心能量可偷
	 */
	private int is_steal;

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

	/**
	 * Test with == 1, as the field comment gives; the int stays 0 when the reply never sets it.
	 */
	public int getIs_steal() {
		return is_steal;
	}

	public void setIs_steal(int is_steal) {
		this.is_steal = is_steal;
	}

}
