/*
 * Plain bean listed in UserHomepage's myMedals under the key mymoh, holding two strings, mohurl
 * and mohdescri, and an int level.
 */
package com.lanravio.alliance.api.response;

public class UserMedal {
	private String mohurl;
	private String mohdescri;
	private int lv;
	public String getMohurl() {
		return mohurl;
	}
	public void setMohurl(String mohurl) {
		this.mohurl = mohurl;
	}
	public String getMohdescri() {
		return mohdescri;
	}
	public void setMohdescri(String mohdescri) {
		this.mohdescri = mohdescri;
	}
	public int getLv() {
		return lv;
	}
	public void setLv(int lv) {
		this.lv = lv;
	} 
	
}
