package com.lanravio.alliance.api.response;

import java.util.List;

/**
 * Roles a union manager may appoint (fans045); each item carries role_id and role_name.
 */
public class MangerRoleList implements ResponseBody {
	private List<UnionMember> items;

	public List<UnionMember> getItems() {
		return items;
	}

	public void setItems(List<UnionMember> items) {
		this.items = items;
	}

}
