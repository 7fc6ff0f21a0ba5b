/*
 * Pageable request body that adds one post_title string to the inherited paging fields.
 */
package com.lanravio.alliance.api.request;

public class SearchTopList  extends PageableRequestBody {
	private String post_title;
	public String getPost_title() {
		return post_title;
	}
	public void setPost_title(String post_title) {
		this.post_title = post_title;
	}
	
}
