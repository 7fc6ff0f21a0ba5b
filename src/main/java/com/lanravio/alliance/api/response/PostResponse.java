/*
 * Holds the single post identifier string of a response body, and it stays null until setPost_id
 * is called.
 */
package com.lanravio.alliance.api.response;

public class PostResponse implements ResponseBody {
private String post_id;

public String getPost_id() {
	return post_id;
}

public void setPost_id(String post_id) {
	this.post_id = post_id;
}

}
