/*
 * Carries the list of main members, read from the key items, together with the maximum and current
 * manager counts.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

import org.fans.http.frame.packet.Name;

/**
 * 接收加为主要成员的
 *
 */
public class UnionMangerDetails implements ResponseBody{

	@Name("items")
	private List<UnionMember> mainMembers ;
	/**
	 * Both counts are strings; parse them before comparing, since a string comparison puts "10"
	 * before "9".
	 */
	private String max_manager_count;//最大的主要成员数量
	private String current_manager_count;//当前现有主要成员
	
	public List<UnionMember> getMainMembers() {
		return mainMembers;
	}
	public void setMainMembers(List<UnionMember> mainMembers) {
		this.mainMembers = mainMembers;
	}
	public String getMax_manager_count() {
		return max_manager_count;
	}
	public void setMax_manager_count(String max_manager_count) {
		this.max_manager_count = max_manager_count;
	}
	public String getCurrent_manager_count() {
		return current_manager_count;
	}
	public void setCurrent_manager_count(String current_manager_count) {
		this.current_manager_count = current_manager_count;
	}
	
}
