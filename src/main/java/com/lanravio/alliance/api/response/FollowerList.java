/*
 * Paged list of Follower rows; count, inherited from PageableResponseBody, covers all pages, while
 * items holds the rows received.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

public class FollowerList extends PageableResponseBody {
	private List<Follower> items;

	public List<Follower> getItems() {
		return items;
	}

	public void setItems(List<Follower> items) {
		this.items = items;
	}

}
