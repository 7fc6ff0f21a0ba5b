package com.lanravio.alliance.api.request;

/**
 * Praise or hate one post of the browser (fans084).
 */
public class PraisePost implements RequestBody {
	private String post_id;
	/**
	 * 1 赞, 0 踩
	 */
	private int op;

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public int getOp() {
		return op;
	}

	public void setOp(int op) {
		this.op = op;
	}

}
