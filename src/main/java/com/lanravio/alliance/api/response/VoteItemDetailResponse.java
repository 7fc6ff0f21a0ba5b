/*
 * Wraps a list of VoteUserItem entries; unlike the paged lists here, it does not extend
 * PageableResponseBody.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

public class VoteItemDetailResponse implements ResponseBody{

	private List<VoteUserItem> items;

	public List<VoteUserItem> getItems() {
		return items;
	}

	public void setItems(List<VoteUserItem> items) {
		this.items = items;
	}

}
