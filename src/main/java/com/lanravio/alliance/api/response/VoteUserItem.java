/*
 * Holds one vote option as an ApiPacket: its vote id, choice key, display text, a count and the
 * list of VoteUser entries, each read and written through a plain getter and setter pair.
 */
package com.lanravio.alliance.api.response;

import java.util.List;
import org.fans.http.frame.packet.ApiPacket;

public class VoteUserItem implements ApiPacket {
	private String vote_id;
	private String vote_choice;
	private String content;
	/**
	 * Primitive int, so a packet that never sets it reads as 0 rather than null.
	 */
	private int count;
	private List<VoteUser> users;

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

	public List<VoteUser> getUsers() {
		return users;
	}

	public void setUsers(List<VoteUser> users) {
		this.users = users;
	}

}
