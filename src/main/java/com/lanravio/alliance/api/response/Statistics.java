/*
 * Holds two int tallies, hate_count and praise_count. Both read 0 before their setters run, so a 0
 * cannot tell an unset count from a real count of none.
 */
package com.lanravio.alliance.api.response;

/**
 * 顶和踩
 *
 */
public class Statistics implements ResponseBody {
	
	private int hate_count;
	private int praise_count;
	public int getHate_count() {
		return hate_count;
	}
	public void setHate_count(int hate_count) {
		this.hate_count = hate_count;
	}
	public int getPraise_count() {
		return praise_count;
	}
	public void setPraise_count(int praise_count) {
		this.praise_count = praise_count;
	}

}
