/*
 * Paged response body holding a list of FansTrendsItem entries; items is null until set.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

public class FansTrendsList extends PageableResponseBody {

    private List<FansTrendsItem> items;

    public List<FansTrendsItem> getItems() {
        return items;
    }

    public void setItems(List<FansTrendsItem> items) {
        this.items = items;
    }
}
