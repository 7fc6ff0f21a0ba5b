package com.lanravio.alliance.api.request;

/**
 * Incremental update: user_id is the user asked about, last_update_time the time in ms of the
 * last copy the client holds ("0" asks for everything).
 */
public class IncreUpdateBody implements RequestBody {
	private String user_id;
	private String last_update_time;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getLast_update_time() {
		return last_update_time;
	}

	public void setLast_update_time(String last_update_time) {
		this.last_update_time = last_update_time;
	}

}
