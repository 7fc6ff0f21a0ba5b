/*
 * Request body carrying a start_id and an op string; per the accessor docs, op "1" cancels a
 * follow and "0" follows.
 */
package com.lanravio.alliance.api.request;

public  class AttentionStartPost implements RequestBody {
	private String start_id;
	private String op;
	public String getStart_id() {
		return start_id;
	}
	public void setStart_id(String start_id) {
		this.start_id = start_id;
	}
	
	/**
	 * @return 1.取消关注 0.关注
	 */
	public String getOp() {
		return op;
	}
	/**
	 * @param op 1.取消关注 0.关注
	 */
	public void setOp(String op) {
		this.op = op;
	}
}
