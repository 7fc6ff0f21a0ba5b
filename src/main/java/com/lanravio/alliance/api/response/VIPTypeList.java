/*
 * Plain bean for one VIP option: a label, a day count, a time value and a detail_id, all held as
 * strings with no conversion.
 */
package com.lanravio.alliance.api.response;

public class VIPTypeList {
	private String d_name;//时间说明
	/**
	 * The day count is a string, so parse it before doing any arithmetic such as adding days.
	 */
	private String d_power_value;//对应天数
	private String d_time;//对应之前的标识
	private String detail_id;//id 传递时需要
	public String getD_name() {
		return d_name;
	}
	public void setD_name(String d_name) {
		this.d_name = d_name;
	}
	public String getD_power_value() {
		return d_power_value;
	}
	public void setD_power_value(String d_power_value) {
		this.d_power_value = d_power_value;
	}
	public String getD_time() {
		return d_time;
	}
	public void setD_time(String d_time) {
		this.d_time = d_time;
	}
	public String getDetail_id() {
		return detail_id;
	}
	public void setDetail_id(String detail_id) {
		this.detail_id = detail_id;
	}
	
}
