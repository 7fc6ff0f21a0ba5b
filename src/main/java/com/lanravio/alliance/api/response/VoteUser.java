/*
 * One voter row with id, avatar url, nickname and an int VIP flag; the first three fields carry a
 * vote_ prefix.
 */
package com.lanravio.alliance.api.response;

import org.fans.http.frame.packet.ApiPacket;

public class VoteUser implements ApiPacket {
	private String vote_user_id;
	private String vote_user_img;
	private String vote_nickname;
	/**
	 * An int here, while GridItem and UserRoseRankList keep is_vip as a String; compare it with ==
	 * rather than equals.
	 */
	private int is_vip;

	public String getVote_user_id() {
		return vote_user_id;
	}

	public void setVote_user_id(String vote_user_id) {
		this.vote_user_id = vote_user_id;
	}

	public String getVote_user_img() {
		return vote_user_img;
	}

	public void setVote_user_img(String vote_user_img) {
		this.vote_user_img = vote_user_img;
	}

	public String getVote_nickname() {
		return vote_nickname;
	}

	public void setVote_nickname(String vote_nickname) {
		this.vote_nickname = vote_nickname;
	}

	public int getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}

}
