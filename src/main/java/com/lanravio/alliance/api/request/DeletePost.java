/*
 * Request body for deleting a review, made of a post_id, an int op and a remark string.
 */
package com.lanravio.alliance.api.request;

/**
 * 删除长短评
 */
public class DeletePost implements RequestBody {
	private String post_id;
	/**
	 * Field is spelled Op but accessed through getOp/setOp; as a primitive int it reads 0 until
	 * set.
	 */
	private int Op;
	private String remark;

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public int getOp() {
		return Op;
	}

	public void setOp(int op) {
		Op = op;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}


}
