/*
 * Pairs two ranking lists, one of IdolRoseRankList entries and one of UserRoseRankList entries,
 * each with its own getter and setter.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

public class RoseRankResponse implements ResponseBody{	
	
	private List<IdolRoseRankList> idol_list;
	private List<UserRoseRankList> user_list;
	
	
	public List<IdolRoseRankList> getIdol_list() {
		return idol_list;
	}
	/**
	 * Each list is set on its own, so either one may be null while the other is filled.
	 */
	public void setIdol_list(List<IdolRoseRankList> idol_list) {
		this.idol_list = idol_list;
	}
	public List<UserRoseRankList> getUser_list() {
		return user_list;
	}
	public void setUser_list(List<UserRoseRankList> user_list) {
		this.user_list = user_list;
	}
	
}
