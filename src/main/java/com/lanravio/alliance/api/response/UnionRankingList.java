/*
 * Holds pages of UnionItem entries under the key items, with paging fields inherited from
 * PageableResponseBody.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

import org.fans.http.frame.packet.Name;

public class UnionRankingList extends PageableResponseBody {
	@Name("items")
	private List<UnionItem> items;

	public List<UnionItem> getItems() {
		return items;
	}

	public void setItems(List<UnionItem> items) {
		this.items = items;
	}

}
