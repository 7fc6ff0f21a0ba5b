/*
 * Paged response body whose items list holds GetStarClockInfo entries, with paging data from
 * PageableResponseBody.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

public class GetStarClockInfoList extends PageableResponseBody {

    private List<GetStarClockInfo> items;

    public List<GetStarClockInfo> getItems() {
        return items;
    }

    public void setItems(List<GetStarClockInfo> items) {
        this.items = items;
    }
}
