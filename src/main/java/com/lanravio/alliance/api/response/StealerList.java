/*
 * Extends PageableResponseBody with one list of Stealer entries, which is null until setItems is
 * called.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

public class StealerList extends PageableResponseBody{
	private List<Stealer> items;

	public List<Stealer> getItems() {
		return items;
	}

	public void setItems(List<Stealer> items) {
		this.items = items;
	}
}
