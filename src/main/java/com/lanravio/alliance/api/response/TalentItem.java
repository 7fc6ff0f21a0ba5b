/*
 * One entry holding a user id, a small user image, a praise count and a channel id and name, all
 * as strings with no validation.
 */
package com.lanravio.alliance.api.response;

/***
 * 赞达人
 *主界面
 */
public class TalentItem implements ResponseBody{
	private String user_id;
	private String user_img_s;
	private String praise_count;
	private String channel_id;
	private String channel_name;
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
	public String getPraise_count() {
		return praise_count;
	}
	/**
	 * praise_count is text, so "12" and "9" order wrongly as strings. Convert it with
	 * Integer.parseInt before ranking; that call throws on non-numeric text.
	 */
	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}
	public String getChannel_id() {
		return channel_id;
	}
	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}
	public String getChannel_name() {
		return channel_name;
	}
	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}
}
