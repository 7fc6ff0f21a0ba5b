/*
 * Request body carrying one int tree_id, which is 0 until set.
 */
package com.lanravio.alliance.api.request;

public class HarvestorStealLoveRequest implements RequestBody {
	private int tree_id;

	public int getTree_id() {
		return tree_id;
	}

	public void setTree_id(int tree_id) {
		this.tree_id = tree_id;
	}
	
}
