/*
 * Holds one union entry of a ranking list: its icons, name, id, member count and two heat figures,
 * all kept as strings. It is a plain bean with no logic. The name and id accessors use camel case,
 * while the fields keep their underscored names.
 */
package com.lanravio.alliance.api.response;

import org.fans.http.frame.packet.ApiPacket;

public class UnionItem implements ApiPacket{
	private String union_icon_s;
	private String union_icon_b;
	/**
	 * Heat values are strings, so parse them before sorting or doing arithmetic.
	 */
	private String heat;
	private String rcouns;
	private String union_name;
	private String union_id;
	private String week_heat;
	public String getUnion_icon_s() {
		return union_icon_s;
	}
	public void setUnion_icon_s(String union_icon_s) {
		this.union_icon_s = union_icon_s;
	}
	public String getUnion_icon_b() {
		return union_icon_b;
	}
	public void setUnion_icon_b(String union_icon_b) {
		this.union_icon_b = union_icon_b;
	}
	public String getHeat() {
		return heat;
	}
	public void setHeat(String heat) {
		this.heat = heat;
	}
	public String getRcouns() {
		return rcouns;
	}
	public void setRcouns(String rcouns) {
		this.rcouns = rcouns;
	}
	public String getUnionName() {
		return union_name;
	}
	public void setUnionName(String union_name) {
		this.union_name = union_name;
	}
	public String getUnionId() {
		return union_id;
	}
	public void setUnionId(String union_id) {
		this.union_id = union_id;
	}
	
	public String getWeek_heat() {
		return week_heat;
	}
	public void setWeek_heat(String week_heat) {
		this.week_heat = week_heat;
	}
	
}
