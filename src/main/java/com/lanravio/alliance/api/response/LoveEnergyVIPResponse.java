/*
 * Response body with a list of VIPTypeList entries in the field items_list; it is not paged, so it
 * carries no count.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

public class LoveEnergyVIPResponse implements ResponseBody {
	private List<VIPTypeList> items_list;

	public List<VIPTypeList> getItems_list() {
		return items_list;
	}

	public void setItems_list(List<VIPTypeList> items_list) {
		this.items_list = items_list;
	}

}
