/*
 * Request body holding only a start_id string, with a plain getter and setter.
 */
package com.lanravio.alliance.api.request;

public  class ChooseStarPost implements RequestBody {
	private String start_id;
	public String getStart_id() {
		return start_id;
	}
	public void setStart_id(String start_id) {
		this.start_id = start_id;
	}
}
