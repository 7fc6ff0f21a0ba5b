/*
 * Response body wrapping a list of Medal entries; items stays null until set.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

public class MedalList implements ResponseBody {

	private List<Medal> items;

	public List<Medal> getItems() {
		return items;
	}

	public void setItems(List<Medal> items) {
		this.items = items;
	}

}
