/*
 * Request body holding one start_name string, the idol name, with plain accessors.
 */
package com.lanravio.alliance.api.request;

public  class StarlistPost implements RequestBody {
	/**
	 * 偶像名
	 */
	private String start_name;

	public String getStart_name() {
		return start_name;
	}

	public void setStart_name(String start_name) {
		this.start_name = start_name;
	}
}
