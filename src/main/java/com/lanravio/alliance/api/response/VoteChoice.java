/*
 * One option of a vote, with its number, its text and how many votes it has.
 */
package com.lanravio.alliance.api.response;

import org.fans.http.frame.packet.ApiPacket;

public class VoteChoice implements ApiPacket {
	/**
	 * An int like Vote.vote_choice, so the same number can be sent back when casting a vote.
	 */
	private int vote_choice;
	private String content;
	private int count;

	public int getVote_choice() {
		return vote_choice;
	}

	public void setVote_choice(int vote_choice) {
		this.vote_choice = vote_choice;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
