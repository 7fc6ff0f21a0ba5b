/*
 * Groups four TalentItem lists (yclist, shlist, yylist and yuylist) with one PostItem list,
 * hot_items, in a single response body.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

public class TalentAndHotResponse implements ResponseBody{
	/**
	 * The four TalentItem lists share one element type and differ only by field. Each is set on
	 * its own and any of them may be null, so check for null before iterating.
	 */
	private List<TalentItem> yclist;
	private List<TalentItem> shlist;
	private List<TalentItem> yylist;
	private List<TalentItem> yuylist;
	private List<PostItem> hot_items;
	public List<TalentItem> getYclist() {
		return yclist;
	}
	public void setYclist(List<TalentItem> yclist) {
		this.yclist = yclist;
	}
	public List<TalentItem> getShlist() {
		return shlist;
	}
	public void setShlist(List<TalentItem> shlist) {
		this.shlist = shlist;
	}
	public List<TalentItem> getYylist() {
		return yylist;
	}
	public void setYylist(List<TalentItem> yylist) {
		this.yylist = yylist;
	}
	public List<TalentItem> getYuylist() {
		return yuylist;
	}
	public void setYuylist(List<TalentItem> yuylist) {
		this.yuylist = yuylist;
	}
	public List<PostItem> getHot_items() {
		return hot_items;
	}
	public void setHot_items(List<PostItem> hot_items) {
		this.hot_items = hot_items;
	}
	
}
