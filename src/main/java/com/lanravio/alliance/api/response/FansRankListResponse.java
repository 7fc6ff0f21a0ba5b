/*
 * Paged response body whose items list holds FansItem entries, with paging data inherited from
 * PageableResponseBody.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

import org.fans.http.frame.packet.Name;

public class FansRankListResponse extends PageableResponseBody {

    @Name("items")
    private List<FansItem> items;

    public List<FansItem> getItems() {
        return items;
    }

    public void setItems(List<FansItem> items) {
        this.items = items;
    }
}
