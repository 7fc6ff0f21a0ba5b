/*
 * Paged list of MusicItem rows; count from PageableResponseBody is the total over all pages.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

public class MusicList extends PageableResponseBody {
	private List<MusicItem> items;

	public List<MusicItem> getItems() {
		return items;
	}

	public void setItems(List<MusicItem> items) {
		this.items = items;
	}

}
