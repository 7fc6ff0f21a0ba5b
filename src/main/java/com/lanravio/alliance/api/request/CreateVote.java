package com.lanravio.alliance.api.request;

import com.lanravio.alliance.api.response.ChannelIdVerification;

import java.util.List;

/**
 * Vote payload that extends ChannelIdVerification from the response package, adding a title and a
 * list of item strings to what that parent carries.
 */
public class CreateVote extends ChannelIdVerification{

	 private String vote_title;
	 private  List<String> vote_items;
	public String getVote_title() {
		return vote_title;
	}
	public void setVote_title(String vote_title) {
		this.vote_title = vote_title;
	}
	public List<String> getVote_items() {
		return vote_items;
	}
	/**
	 * The list reference is stored as given; null or an empty list is not checked here.
	 */
	public void setVote_items(List<String> vote_items) {
		this.vote_items = vote_items;
	}

	
	 
}
