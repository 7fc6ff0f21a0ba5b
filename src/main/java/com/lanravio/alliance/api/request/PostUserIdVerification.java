/*
 * Pageable request body carrying two string ids, post_user_id and vote_user_id, each with its own
 * getter and setter, on top of the inherited paging fields.
 */
package com.lanravio.alliance.api.request;

public class PostUserIdVerification extends PageableRequestBody {
	private String post_user_id;
	private String vote_user_id;
	public String getPost_user_id() {
		return post_user_id;
	}
	public void setPost_user_id(String post_user_id) {
		this.post_user_id = post_user_id;
	}
	public String getVote_user_id() {
		return vote_user_id;
	}
	public void setVote_user_id(String vote_user_id) {
		this.vote_user_id = vote_user_id;
	}

}
