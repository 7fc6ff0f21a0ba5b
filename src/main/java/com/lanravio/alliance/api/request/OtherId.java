/*
 * Request body with an op string and other_id, the latter read and written through camel-case
 * getOtherId and setOtherId.
 */
package com.lanravio.alliance.api.request;

public  class OtherId implements RequestBody {
	private String op;
	private String other_id;
	public String getOtherId() {
		return other_id;
	}
	public void setOtherId(String other_id) {
		this.other_id = other_id;
	}
	public String getOp() {
		return op;
	}
	public void setOp(String op) {
		this.op = op;
	}

	
}
