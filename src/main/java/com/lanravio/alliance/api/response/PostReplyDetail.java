/*
 * Paged response body whose items are PostReplayItem replies; items stays null until set.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

public class PostReplyDetail extends PageableResponseBody {

	private List<PostReplayItem> items;

	public List<PostReplayItem> getItems() {
		return items;
	}

	public void setItems(List<PostReplayItem> items) {
		this.items = items;
	}

}
