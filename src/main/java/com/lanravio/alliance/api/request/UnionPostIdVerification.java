package com.lanravio.alliance.api.request;

/**
 * Body carrying only a post id, read and written through getPostId and setPostId.
 */
public class UnionPostIdVerification implements RequestBody {
	private String post_id;

	public String getPostId() {
		return post_id;
	}

	public void setPostId(String postId) {
		post_id = postId;
	}

}
