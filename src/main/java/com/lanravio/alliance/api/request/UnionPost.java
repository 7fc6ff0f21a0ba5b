/*
 * Request body for a union post: channel id, title, text, owning union id and big and small image
 * strings, each with a plain getter and setter.
 */
package com.lanravio.alliance.api.request;

public  class UnionPost implements RequestBody {
	private String channel_id;
	/**
	 * Big (_b) and small (_s) images are independent fields; setting one does not fill the other.
	 */
	private String post_img_b;
	private String post_img_s;
	private String post_content;
	private String post_title;
	private String union_id;

	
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

	public String getPost_content() {
		return post_content;
	}

	public void setPost_content(String post_content) {
		this.post_content = post_content;
	}

	public String getPost_title() {
		return post_title;
	}

	public void setPost_title(String post_title) {
		this.post_title = post_title;
	}

	public String getUnion_id() {
		return union_id;
	}

	public void setUnion_id(String union_id) {
		this.union_id = union_id;
	}
	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

}
