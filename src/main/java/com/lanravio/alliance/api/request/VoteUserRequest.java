package com.lanravio.alliance.api.request;

/**
 * Voters of a vote grouped by choice (fans094).
 */
public class VoteUserRequest implements RequestBody {
	private String vote_id;

	public String getVote_id() {
		return vote_id;
	}

	public void setVote_id(String vote_id) {
		this.vote_id = vote_id;
	}

}
