package com.lanravio.alliance.api.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A province and its cities, read from the local area list (not a server reply).
 */
public class CityEntity {

	private String pname;
	/** Starts empty; callers add the cities one by one. */
	private List<String> cname = new ArrayList<String>();

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public List<String> getCname() {
		return cname;
	}

	public void setCname(List<String> cname) {
		this.cname = cname;
	}

}
