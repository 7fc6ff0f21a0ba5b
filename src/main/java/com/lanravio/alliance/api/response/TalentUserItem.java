/*
 * One user row with id, role id, nick name, small image, a vip flag, praise count, praise_top and
 * post count, all kept as strings.
 */
package com.lanravio.alliance.api.response;

public class TalentUserItem implements ResponseBody{
	private String user_id;
	private String role_id;
	private String nick_name;
	private String user_img_s;
	/**
	 * is_vip is a string flag that starts as null, so test it with equals on a constant string so
	 * that an unset value gives false instead of a NullPointerException.
	 */
	private String is_vip;
	/**
	 * praise_count, praise_top and postcount are text, and a value such as "" makes
	 * Integer.parseInt throw NumberFormatException, so guard before numeric use.
	 */
	private String praise_count;
	private String praise_top;
	private String postcount;
	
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
	public String getIs_vip() {
		return is_vip;
	}
	public void setIs_vip(String is_vip) {
		this.is_vip = is_vip;
	}
	public String getRole_id() {
		return role_id;
	}
	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}
	public String getPraise_count() {
		return praise_count;
	}
	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}
	public String getPraise_top() {
		return praise_top;
	}
	public void setPraise_top(String praise_top) {
		this.praise_top = praise_top;
	}
	public String getPostcount() {
		return postcount;
	}
	public void setPostcount(String postcount) {
		this.postcount = postcount;
	}
	
	
}
