/*
 * Request body holding role_id, union_id and union_user_id strings; role and union ids use
 * camel-case accessors, while union_user_id keeps underscored ones.
 */
package com.lanravio.alliance.api.request;

public class RoleAppointment implements RequestBody {
	private String role_id;
	private String union_id;
	private String union_user_id;
	public String getRoleId() {
		return role_id;
	}
	public void setRoleId(String role_id) {
		this.role_id = role_id;
	}
	public String getUnionId() {
		return union_id;
	}
	public void setUnionId(String union_id) {
		this.union_id = union_id;
	}
	public String getUnion_user_id() {
		return union_user_id;
	}
	public void setUnion_user_id(String union_user_id) {
		this.union_user_id = union_user_id;
	}
	
}
