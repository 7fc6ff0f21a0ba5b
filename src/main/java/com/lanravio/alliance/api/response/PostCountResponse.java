/*
 * One choice's id, name and count, comparable by count.
 */
package com.lanravio.alliance.api.response;

import org.fans.http.frame.packet.ApiPacket;

public class PostCountResponse implements ApiPacket,Comparable<PostCountResponse>{

	private int choose;
	private String choose_name;
	private int number_count;

	public int getChoose() {
		return choose;
	}

	public void setChoose(int choose) {
		this.choose = choose;
	}

	public String getChoose_name() {
		return choose_name;
	}

	public void setChoose_name(String choose_name) {
		this.choose_name = choose_name;
	}

	public int getNumber_count() {
		return number_count;
	}

	public void setNumber_count(int number_count) {
		this.number_count = number_count;
	}

	@Override
	public int compareTo(PostCountResponse another) {
		int otherNumber = another.getNumber_count();
		// Orders by descending count using comparisons instead of subtraction, so no overflow: 8
		// versus 3 returns -1, putting 8 first; equal counts return 0, so a stable sort keeps
		// their original order.
		return number_count == otherNumber? 0 : (number_count > otherNumber ? -1: 1);
	}

}
