/*
 * Holds pages of post reply items with a postHead string sent alongside; the paging fields come
 * from PageableResponseBody.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

import org.fans.http.frame.packet.Name;

/**
 * 
 * Description  公会帖子、补发帖子列表
 *
 */
public class UnionPostDetail extends PageableResponseBody{
	@Name("postHead")
	private String postHead;
	private List<UnionPostDetailItem> items;

	public String getPostHead() {
		return postHead;
	}

	public void setPostHead(String postHead) {
		this.postHead = postHead;
	}

	public List<UnionPostDetailItem> getItems() {
		return items;
	}

	public void setItems(List<UnionPostDetailItem> items) {
		this.items = items;
	}

}
