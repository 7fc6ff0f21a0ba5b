/*
 * Wraps a list of RecommendedUser entries as a response body. The list field carries the @Name
 * annotation value "items", and it stays null until setItems runs.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

import org.fans.http.frame.packet.Name;

public class RecommendedUserList implements ResponseBody{
	@Name("items")
	private List<RecommendedUser> items;

	public List<RecommendedUser> getItems() {
		return items;
	}

	public void setItems(List<RecommendedUser> items) {
		this.items = items;
	}
	
}
