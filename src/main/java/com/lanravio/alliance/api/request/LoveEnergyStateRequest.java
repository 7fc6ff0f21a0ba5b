/*
 * Request body holding one string, tree_user_id, with a plain getter and setter.
 */
package com.lanravio.alliance.api.request;

public class LoveEnergyStateRequest implements RequestBody {
	private String tree_user_id;

	public String getTree_user_id() {
		return tree_user_id;
	}

	public void setTree_user_id(String tree_user_id) {
		this.tree_user_id = tree_user_id;
	}
	
}
