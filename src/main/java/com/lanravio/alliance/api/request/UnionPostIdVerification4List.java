package com.lanravio.alliance.api.request;

/**
 * Paged replies of one post, like UnionIdVerification4List beside UnionIdVerification; the post
 * id is read and written through getPostId and setPostId, reply_id picks one reply's sub-replies.
 */
public class UnionPostIdVerification4List extends PageableRequestBody {
	private String post_id;
	private String reply_id;

	public String getPostId() {
		return post_id;
	}

	public void setPostId(String post_id) {
		this.post_id = post_id;
	}

	public String getReply_id() {
		return reply_id;
	}

	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}

}
