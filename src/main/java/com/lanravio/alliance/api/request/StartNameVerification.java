/*
 * Pageable request body that adds one start_name string to the inherited paging fields.
 */
package com.lanravio.alliance.api.request;

public  class StartNameVerification extends PageableRequestBody {
	private String start_name;

	public String getStart_name() {
		return start_name;
	}

	public void setStart_name(String start_name) {
		this.start_name = start_name;
	}
	
}
