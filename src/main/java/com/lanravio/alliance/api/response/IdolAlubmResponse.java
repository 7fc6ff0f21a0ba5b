/*
 * Paged response body whose items list holds IdolAlubmItem entries, with paging data inherited
 * from PageableResponseBody.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

import org.fans.http.frame.packet.Name;

public class IdolAlubmResponse extends PageableResponseBody {

    @Name("items")
    private List<IdolAlubmItem> items;

    public List<IdolAlubmItem> getItems() {
        return items;
    }

    public void setItems(List<IdolAlubmItem> items) {
        this.items = items;
    }
}
