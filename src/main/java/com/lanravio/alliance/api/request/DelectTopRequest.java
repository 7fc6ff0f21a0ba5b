/*
 * Request body naming a post_id and an op string; the constants give op values "1", "2" and "3"
 * for deleting an ordinary, a vote or a note post.
 */
package com.lanravio.alliance.api.request;

public class DelectTopRequest implements RequestBody {

	private String post_id;
	private String op;
	/**
	 * 普通帖删除
	 */
	public static final String NORMALDEL ="1";
	/**
	 * 投票帖删除
	 */
	public static final String VOTEDEL ="2";
	/**
	 * 音符帖删除
	 */
	public static final String MUSICDEL ="3";
	
	public String getPost_id() {
		return post_id;
	}
	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}
	public String getOp() {
		return op;
	}
	/**
	 * op is a String, so compare it with the constants using equals, not ==.
	 */
	public void setOp(String op) {
		this.op = op;
	}
	
	
}
