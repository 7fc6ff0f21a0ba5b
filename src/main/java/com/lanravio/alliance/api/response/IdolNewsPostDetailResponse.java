/*
 * Paged response body whose items list holds IdolNewsPostItem entries, with paging data inherited
 * from PageableResponseBody.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

import org.fans.http.frame.packet.Name;

public class IdolNewsPostDetailResponse extends PageableResponseBody {

    @Name("items")
    private List<IdolNewsPostItem> items;

    public List<IdolNewsPostItem> getItems() {
        return items;
    }

    public void setItems(List<IdolNewsPostItem> items) {
        this.items = items;
    }
}
