/*
 * Paged list of VoteItem rows; count from PageableResponseBody is the total over all pages.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

public class VoteList extends PageableResponseBody {
	private List<VoteItem> items;

	public List<VoteItem> getItems() {
		return items;
	}

	public void setItems(List<VoteItem> items) {
		this.items = items;
	}

}
