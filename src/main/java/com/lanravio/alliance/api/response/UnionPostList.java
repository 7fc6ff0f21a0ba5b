/*
 * Holds pages of union home-page posts as UnionPostItem entries, with paging fields inherited from
 * PageableResponseBody.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

/**
 * 
 * Description  公会帖子列表
 *
 */
public class UnionPostList extends PageableResponseBody{

	private List<UnionPostItem> items;

	public List<UnionPostItem> getItems() {
		return items;
	}

	public void setItems(List<UnionPostItem> items) {
		this.items = items;
	}

}
