/*
 * Extends PageableResponseBody with one list of StarDetail entries, which is null until setItems
 * is called.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

public class StartList extends PageableResponseBody{
	private List<StarDetail> items;

	public List<StarDetail> getItems() {
		return items;
	}

	public void setItems(List<StarDetail> items) {
		this.items = items;
	}
}
