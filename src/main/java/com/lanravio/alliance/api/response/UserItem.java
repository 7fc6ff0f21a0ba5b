/*
 * Holds pages of VoteUser entries under the key items, with paging fields inherited from
 * PageableResponseBody.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

import org.fans.http.frame.packet.Name;

public class UserItem extends PageableResponseBody{

	@Name("items")
	private List<VoteUser> items ;

	public List<VoteUser> getItems() {
		return items;
	}

	public void setItems(List<VoteUser> items) {
		this.items = items;
	}
	
}
