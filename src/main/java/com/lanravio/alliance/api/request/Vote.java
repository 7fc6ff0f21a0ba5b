/*
 * Request body naming a vote, the chosen option and a union, as three fields with plain accessors
 * and no checks.
 */
package com.lanravio.alliance.api.request;

/**
 * Casts a vote (fans092).
 */
public class Vote implements RequestBody {
	private String vote_id;
	/**
	 * 从 1 开始
	 */
	private int vote_choice;
	private String union_id;

	public String getVote_id() {
		return vote_id;
	}

	public void setVote_id(String vote_id) {
		this.vote_id = vote_id;
	}

	public int getVote_choice() {
		return vote_choice;
	}

	/**
	 * The value is stored as given, so keeping to the one-based numbering is up to the caller.
	 */
	public void setVote_choice(int vote_choice) {
		this.vote_choice = vote_choice;
	}

	public String getUnion_id() {
		return union_id;
	}

	public void setUnion_id(String union_id) {
		this.union_id = union_id;
	}

}
