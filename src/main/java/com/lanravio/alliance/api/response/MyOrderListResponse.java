/*
 * Paged list of MyOrderItem rows; count from PageableResponseBody gives the total, and items the
 * rows received.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

public class MyOrderListResponse extends PageableResponseBody {
	private List<MyOrderItem> items;

	public List<MyOrderItem> getItems() {
		return items;
	}

	public void setItems(List<MyOrderItem> items) {
		this.items = items;
	}

}
