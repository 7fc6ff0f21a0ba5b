/*
 * Holds a list of Channelentily entries with a last_update_time string, plus two nested sets of
 * string constants for show and change codes.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

public class UnionChannelList implements ResponseBody {
private String last_update_time;
	
	private List<Channelentily> items;
	/**
	 * Constants in a nested interface are implicitly public static final. They are strings, so
	 * compare with equals, for example "1".equals(value) for MAINSHOW.
	 */
	public interface showType {
		public static final String MAINSHOW = "1";
		public static final String NOSHOW = "0";
	}
	/**
	 * ISADD, ISMODIFY and ISDELECT are "1", "2" and "3". ISADD shares its text with MAINSHOW, so a
	 * bare "1" is only meaningful together with the field it came from.
	 */
	public interface channelType {
		public static final String ISADD = "1";
		public static final String ISMODIFY = "2";
		public static final String ISDELECT = "3";
	}
	

	public String getLast_update_time() {
		return last_update_time;
	}

	public void setLast_update_time(String last_update_time) {
		this.last_update_time = last_update_time;
	}

	public List<Channelentily> getItems() {
		return items;
	}

	public void setItems(List<Channelentily> items) {
		this.items = items;
	}
	


}
