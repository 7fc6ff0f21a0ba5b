package com.lanravio.alliance.api.request;

/**
 * Paged members of a union (fans044), optionally filtered by nickname.
 */
public class UnionMemberSearchRequest extends PageableRequestBody {
	private String union_id;
	private String nick_name;

	public String getUnion_id() {
		return union_id;
	}

	public void setUnion_id(String union_id) {
		this.union_id = union_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

}
