/*
 * Request body carrying feedback content and a union name; getUnionName/setUnionName work on the
 * underscored union_name field.
 */
package com.lanravio.alliance.api.request;

public  class FeedBack implements RequestBody {
	private String content;
	private String union_name;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUnionName() {
		return union_name;
	}
	public void setUnionName(String union_name) {
		this.union_name = union_name;
	}
	
}
