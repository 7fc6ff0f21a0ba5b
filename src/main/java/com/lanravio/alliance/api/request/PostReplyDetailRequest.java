/*
 * Holds a post_id for the reply-detail screen; unlike its siblings it does not implement
 * RequestBody.
 */
package com.lanravio.alliance.api.request;

/**
 * 跳转到帖子回复详情界面
 */
public class PostReplyDetailRequest {
	/**
	 * 帖子ID
	 */
	private String post_id;
	public String getPost_id() {
		return post_id;
	}
	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}
	
}
