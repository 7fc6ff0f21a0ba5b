/*
 * Paged response body holding a list of StarAlarm entries, with its paging data inherited from
 * PageableResponseBody.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

public class AlarmList extends PageableResponseBody {

    private List<StarAlarm> items;

    public List<StarAlarm> getItems() {
        return items;
    }

    public void setItems(List<StarAlarm> items) {
        this.items = items;
    }
}
