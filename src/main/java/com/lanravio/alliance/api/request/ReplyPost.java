/*
 * Request body for replying to a review: the target post_id, the reply text, and small and large
 * reply image strings.
 */
package com.lanravio.alliance.api.request;

/**
 * 回复长短评
 */
public class ReplyPost implements RequestBody {
	private String post_id;
	/**
	 * Small and large images are independent fields with separate setters, so setting one leaves
	 * the other null.
	 */
	private String post_reply_img_s;
	private String post_reply_img_b;
	private String post_reply_content;

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public String getPost_reply_img_b() {
		return post_reply_img_b;
	}

	public void setPost_reply_img_b(String post_reply_img_b) {
		this.post_reply_img_b = post_reply_img_b;
	}

	public String getPost_reply_content() {
		return post_reply_content;
	}

	public void setPost_reply_content(String post_reply_content) {
		this.post_reply_content = post_reply_content;
	}

	public String getPost_reply_img_s() {
		return post_reply_img_s;
	}

	public void setPost_reply_img_s(String post_reply_img_s) {
		this.post_reply_img_s = post_reply_img_s;
	}

}
