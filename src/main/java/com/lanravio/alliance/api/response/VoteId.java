/*
 * Carries a vote id together with the mohurl and mohtips strings. The mohtips field is declared
 * after its accessors, which Java allows.
 */
package com.lanravio.alliance.api.response;

public class VoteId implements ResponseBody{
	private String vote_id;
	private String mohurl;

	public String getMohurl() {
		return mohurl;
	}

	public void setMohurl(String mohurl) {
		this.mohurl = mohurl;
	}

	public String getMohtips() {
		return mohtips;
	}

	public void setMohtips(String mohtips) {
		this.mohtips = mohtips;
	}

	private String mohtips;

	public String getVote_id() {
		return vote_id;
	}

	public void setVote_id(String vote_id) {
		this.vote_id = vote_id;
	}
	
}
