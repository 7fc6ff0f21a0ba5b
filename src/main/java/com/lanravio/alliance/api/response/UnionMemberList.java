/*
 * Holds pages of union members plus the total membership count; the paging fields are inherited
 * from PageableResponseBody.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

import org.fans.http.frame.packet.Name;

/**
 * 
 * Description  公会主页成员列表
 *
 */
public class UnionMemberList extends PageableResponseBody{
	/**
	 * Read from the key couts as an int, whereas UnionDetail keeps its membership as a string.
	 */
	@Name("couts")
	private int membership;
	private List<UnionMember> items;

	public int getMembership() {
		return membership;
	}

	public void setMembership(int membership) {
		this.membership = membership;
	}

	public List<UnionMember> getMember() {
		return items;
	}

	public void setMember(List<UnionMember> member) {
		this.items = member;
	}

}
