/*
 * Response body wrapping a list of PostCountResponse entries, which sort by descending
 * number_count.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

public class PostCountList implements ResponseBody {

	private List<PostCountResponse> items;

	public List<PostCountResponse> getItems() {
		return items;
	}

	public void setItems(List<PostCountResponse> items) {
		this.items = items;
	}

}
