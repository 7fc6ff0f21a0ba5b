/*
 * Plain data holder for one medal: four String fields and an int lv, each exposed through a getter
 * and setter with no checks. MedalList carries a list of these, and unset fields stay null or 0.
 */
package com.lanravio.alliance.api.response;

public class Medal {

	private String mohurl;
	
	private String mohname;

	private String mohdescri;

	private int lv;

	private String bigmohurl;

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

	public String getBigmohurl() {
		return bigmohurl;
	}

	public void setBigmohurl(String bigmohurl) {
		this.bigmohurl = bigmohurl;
	}

	public String getMohname() {
		return mohname;
	}

	public void setMohname(String mohname) {
		this.mohname = mohname;
	}
	
	
}
