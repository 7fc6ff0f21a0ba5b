/*
 * Paged response body whose items list holds IdolJourenyInfo entries, each with its own nowIndex
 * starting at -1.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

import org.fans.http.frame.packet.Name;

public class IdolJourneyResponse extends PageableResponseBody {

    @Name("items")
    private List<IdolJourenyInfo> items;

    public List<IdolJourenyInfo> getItems() {
        return items;
    }

    public void setItems(List<IdolJourenyInfo> items) {
        this.items = items;
    }

}
