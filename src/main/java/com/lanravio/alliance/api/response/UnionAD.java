/*
 * Flat record for one post-style entry: ids for the post, its user, the union and the channel,
 * text fields such as title, content and intro, counts and flags, user display data, big and small
 * images, a meets_url string, and a choose code with its name. All 22 fields are strings, and the
 * class does no checking or conversion, so each getter returns exactly what its setter last
 * stored, or null.
 */
package com.lanravio.alliance.api.response;

public class UnionAD implements ResponseBody{
	private String post_id;
	private String post_title;
	private String post_content ;
	private String post_jing;
	/**
	 * post_time is kept as raw text and no format is enforced here, so parse it where it is used
	 * and handle a null or unexpected value.
	 */
	private String post_time;
	/**
	 * post_praise and post_reply hold counts as text, so compare them only after parsing, because
	 * as strings "10" sorts before "9".
	 */
	private String post_praise;
	private String post_reply;
	/**
	 * post_top and post_jing are also plain strings, and their meaning is left entirely to the
	 * code that reads them.
	 */
	private String post_top;
	private String post_intro;
	/**
	 * is_praise and is_vip are string flags, so test them with equals called on a constant string;
	 * that way a null value gives false instead of a NullPointerException.
	 */
	private String is_praise;
	private String is_vip;
	private String role_id;
	private String post_nickname;
	private String post_user_img ;
	private String post_user_id;
	/**
	 * post_img_b and post_img_s are two separate image strings. Setting one does not fill the
	 * other, so either may be null while the other is set.
	 */
	private String post_img_b ;
	private String post_img_s;
	private String meets_url;
	private String union_id;
	private String channel_id;
	/**
	 * choose and choose_name are independent fields and nothing keeps the name in step with the
	 * code, so set both together.
	 */
	private String  choose ;
	private String choose_name;
	
	public String getChannel_id() {
		return channel_id;
	}
	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}
	public String getChoose() {
		return choose;
	}
	public void setChoose(String choose) {
		this.choose = choose;
	}
	public String getChoose_name() {
		return choose_name;
	}
	public void setChoose_name(String choose_name) {
		this.choose_name = choose_name;
	}
	public String getPost_id() {
		return post_id;
	}
	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}
	
	public String getPost_title() {
		return post_title;
	}
	public void setPost_title(String post_title) {
		this.post_title = post_title;
	}
	public String getPost_content() {
		return post_content;
	}
	public void setPost_content(String post_content) {
		this.post_content = post_content;
	}
	public String getPost_jing() {
		return post_jing;
	}
	public void setPost_jing(String post_jing) {
		this.post_jing = post_jing;
	}
	public String getPost_time() {
		return post_time;
	}
	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}
	public String getPost_praise() {
		return post_praise;
	}
	public void setPost_praise(String post_praise) {
		this.post_praise = post_praise;
	}
	public String getPost_reply() {
		return post_reply;
	}
	public void setPost_reply(String post_reply) {
		this.post_reply = post_reply;
	}
	public String getPost_top() {
		return post_top;
	}
	public void setPost_top(String post_top) {
		this.post_top = post_top;
	}
	public String getPost_intro() {
		return post_intro;
	}
	public void setPost_intro(String post_intro) {
		this.post_intro = post_intro;
	}
	public String getIs_praise() {
		return is_praise;
	}
	public void setIs_praise(String is_praise) {
		this.is_praise = is_praise;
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
	public String getPost_nickname() {
		return post_nickname;
	}
	public void setPost_nickname(String post_nickname) {
		this.post_nickname = post_nickname;
	}
	public String getPost_user_img() {
		return post_user_img;
	}
	public void setPost_user_img(String post_user_img) {
		this.post_user_img = post_user_img;
	}
	public String getPost_user_id() {
		return post_user_id;
	}
	public void setPost_user_id(String post_user_id) {
		this.post_user_id = post_user_id;
	}
	public String getPost_img_b() {
		return post_img_b;
	}
	public void setPost_img_b(String post_img_b) {
		this.post_img_b = post_img_b;
	}
	public String getPost_img_s() {
		return post_img_s;
	}
	public void setPost_img_s(String post_img_s) {
		this.post_img_s = post_img_s;
	}
	public String getMeets_url() {
		return meets_url;
	}
	public void setMeets_url(String meets_url) {
		this.meets_url = meets_url;
	}
	public String getUnion_id() {
		return union_id;
	}
	public void setUnion_id(String union_id) {
		this.union_id = union_id;
	}
	
}
