/*
 * Request body carrying union_id, announcement and union_name strings with underscored accessors;
 * unlike CreateUnion it has no start_id or icon.
 */
package com.lanravio.alliance.api.request;

public  class UpdateUnionBody implements RequestBody {
	private String union_id;
	private String announcement;
	private String union_name;
	public String getUnion_id() {
		return union_id;
	}
	public void setUnion_id(String union_id) {
		this.union_id = union_id;
	}
	public String getAnnouncement() {
		return announcement;
	}
	public void setAnnouncement(String announcement) {
		this.announcement = announcement;
	}
	public String getUnion_name() {
		return union_name;
	}
	public void setUnion_name(String union_name) {
		this.union_name = union_name;
	}
	
}
