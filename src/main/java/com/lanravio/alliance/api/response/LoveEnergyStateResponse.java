/*
 * Carries the love-value tree state as a response body: tree id and status, fruit count, steal
 * limit and steal count, ripening times and the harvest value. Three derived getters read several
 * of these fields together, so set them all from the same response before calling
 * getReaminedPowerCount, getRipePercent or isStealedAll.
 */
package com.lanravio.alliance.api.response;

/**
 * 爱情值默认返回
 * 
 * 
 */
public class LoveEnergyStateResponse implements ResponseBody {

	/**
	 * 爱情树ID
	 */
	private int tree_id;

	/**
	 * 爱情树状态
	 */
	private int status;

	/** 可偷取的允许最大次数 */
	private int allow_steal_max_num;

	/** 当前已被偷取的次数 */
	private int current_steal_num;

	/**
	 * 果子数量
	 */
	private int power_fruit_num;

	/**
	 * 成熟果实所需总时间(累计时间)
	 */
	private int ripe_time;

	/**
	 * Only read by getRipePercent, where it is subtracted from ripe_time: 0 gives 100 percent and
	 * a value equal to ripe_time gives 0.
	 */
	private int s_time;

	/** 收获树状态 */
	private int power_tree_status;
	
	/**
	 * 收获恋爱值
	 */
	private int power_value;
	
	
	public int getPower_tree_status() {
		return power_tree_status;
	}

	public void setPower_tree_status(int power_tree_status) {
		this.power_tree_status = power_tree_status;
	}

	public int getPower_value() {
		return power_value;
	}
	
	/**
	 * Fruit count minus steal count, with no lower bound: 10 fruits and 3 steals give 7.
	 */
	public int getReaminedPowerCount(){
		return power_fruit_num-current_steal_num;
	}

	public void setPower_value(int power_value) {
		this.power_value = power_value;
	}

	public int getTree_id() {
		return tree_id;
	}

	public void setTree_id(int tree_id) {
		this.tree_id = tree_id;
	}

	public int getPower_fruit_num() {
		return power_fruit_num;
	}

	public void setPower_fruit_num(int power_fruit_num) {
		this.power_fruit_num = power_fruit_num;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAllow_steal_max_num() {
		return allow_steal_max_num;
	}

	public void setAllow_steal_max_num(int allow_steal_max_num) {
		this.allow_steal_max_num = allow_steal_max_num;
	}

	public int getCurrent_steal_num() {
		return current_steal_num;
	}

	public void setCurrent_steal_num(int current_steal_num) {
		this.current_steal_num = current_steal_num;
	}

	public int getS_time() {
		return s_time;
	}

	public void setS_time(int s_time) {
		this.s_time = s_time;
	}

	public int getRipe_time() {
		return ripe_time;
	}

	public void setRipe_time(int ripe_time) {
		this.ripe_time = ripe_time;
	}
	
	
	/**
	 * 获取成熟的百分比
	 */
	public int getRipePercent() {
		// The zero check keeps the division from throwing; integer division truncates, so
		// ripe_time 600 and s_time 150 give 450*100/600 = 75.
		return 0 == ripe_time ? 0 : (ripe_time - s_time) * 100 / ripe_time;
	}
	
	/**
	 * 是否被偷光了
	 */
	public boolean isStealedAll(){
		// A limit of 0 never counts as stolen out, even with 0 steals; limit 5 with count 5 gives
		// true, count 4 gives false.
		return allow_steal_max_num != 0 && allow_steal_max_num == current_steal_num;
	}
	
	
	
	
}
