/*
 * Paged request body naming a vote and one of its choices; the paging fields come from
 * PageableRequestBody.
 */
package com.lanravio.alliance.api.request;

/**
 * Paged voters of one choice (fans095).
 */
public class VoteUserListRequest extends PageableRequestBody {
	private String vote_id;
	/**
	 * Kept as a String here, while Vote sends the same choice as an int.
	 */
	private String vote_choice;

	public String getVote_id() {
		return vote_id;
	}

	public void setVote_id(String vote_id) {
		this.vote_id = vote_id;
	}

	public String getVote_choice() {
		return vote_choice;
	}

	public void setVote_choice(String vote_choice) {
		this.vote_choice = vote_choice;
	}

}
