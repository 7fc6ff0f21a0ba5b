package com.lanravio.alliance.api.request;

/**
 * Sends roses to the idol of a union (fans506_1).
 */
public class SendFlowerToRequest implements RequestBody {
	private String union_id;
	/**
	 * 1/2/3/4 = 1/9/99/999 朵玫瑰
	 */
	private int type;

	public String getUnion_id() {
		return union_id;
	}

	public void setUnion_id(String union_id) {
		this.union_id = union_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
