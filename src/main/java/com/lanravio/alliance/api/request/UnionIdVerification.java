/*
 * Request body with a union id and an op string; @Name maps the camel-case unionId field to the
 * union_id key.
 */
package com.lanravio.alliance.api.request;

import org.fans.http.frame.packet.Name;

public class UnionIdVerification implements RequestBody{

	@Name("union_id")
	private String unionId;

	private  String op;
	
	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public String getUnionId() {
		return unionId;
	}
	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}
}
