/*
 * Request body carrying a union's id, a start_id, an announcement, a name and an icon, each kept
 * as a string with its own getter and setter.
 */
package com.lanravio.alliance.api.request;

public class CreateUnion implements RequestBody{
	private String union_id;
	private String start_id;
	private String announcement;
	private String union_name;
	private String union_icon;
	
	public String getUnion_id() {
		return union_id;
	}
	public void setUnion_id(String union_id) {
		this.union_id = union_id;
	}
	public String getStart_id() {
		return start_id;
	}
	public void setStart_id(String start_id) {
		this.start_id = start_id;
	}
	
	
	
	public String getAnnouncement() {
		return announcement;
	}

	public void setAnnouncement(String announcement) {
		this.announcement = announcement;
	}

	/**
	 * These camel-case accessors (getUnionName, setUnionName, getUnionIcon, setUnionIcon) still
	 * read and write the underscored union_name and union_icon fields.
	 */
	public String getUnionName() {
		return union_name;
	}
	public void setUnionName(String union_name) {
		this.union_name = union_name;
	}
	public String getUnionIcon() {
		return union_icon;
	}
	public void setUnionIcon(String union_icon) {
		this.union_icon = union_icon;
	}
}
