/*
 * Has the same shape as TalentItem, but four numbered user image strings replace the single small
 * image, alongside the praise count and the channel id and name.
 */
package com.lanravio.alliance.api.response;

/**
 * 赞达人
 *二级
 */
public class TalentMainItem implements ResponseBody{
	private String user_id;
	/**
	 * The four image slots are separate fields, not a list, so code that walks them must call each
	 * numbered getter in turn, and any slot may stay null.
	 */
	private String user_img_1;
	private String user_img_2;
	private String user_img_3;
	private String user_img_4;
	private String praise_count;
	private String channel_id;
	private String channel_name;
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_img_1() {
		return user_img_1;
	}
	public void setUser_img_1(String user_img_1) {
		this.user_img_1 = user_img_1;
	}
	public String getUser_img_2() {
		return user_img_2;
	}
	public void setUser_img_2(String user_img_2) {
		this.user_img_2 = user_img_2;
	}
	public String getUser_img_3() {
		return user_img_3;
	}
	public void setUser_img_3(String user_img_3) {
		this.user_img_3 = user_img_3;
	}
	public String getUser_img_4() {
		return user_img_4;
	}
	public void setUser_img_4(String user_img_4) {
		this.user_img_4 = user_img_4;
	}
	/**
	 * praise_count is stored as text, just as in TalentItem, so parse it before any numeric
	 * comparison or sum.
	 */
	public String getPraise_count() {
		return praise_count;
	}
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
