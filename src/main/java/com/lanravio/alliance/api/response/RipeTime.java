/*
 * Holds one fruit's remaining ripening seconds and its power count as plain ints, which read 0
 * until their setters run.
 */
package com.lanravio.alliance.api.response;

/**
 * 每颗果实的信息
 *
 */
public class RipeTime implements ResponseBody {
	
	/**
	 * 成熟还需的时间，秒
	 */
	private int ripe_time;
	/**
	 * 本果实所成的能量数目
	 */
	private int power_fruit_num;
	
	public int getRipe_time() {
		return ripe_time;
	}
	
	public void setRipe_time(int ripe_time) {
		this.ripe_time = ripe_time;
	}
	
	public int getPower_fruit_num() {
		return power_fruit_num;
	}
	
	public void setPower_fruit_num(int power_fruit_num) {
		this.power_fruit_num = power_fruit_num;
	}

}
