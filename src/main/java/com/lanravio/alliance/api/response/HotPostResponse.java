/*
 * Paged response whose items are PostItem rows; count comes from PageableResponseBody, and items
 * stays null if it is never set.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

/**
 * Paged post rows (fans088, fans097, fans081).
 */
public class HotPostResponse extends PageableResponseBody {
	private List<PostItem> items;

	public List<PostItem> getItems() {
		return items;
	}

	public void setItems(List<PostItem> items) {
		this.items = items;
	}

}
