/*
 * Paged response body whose items list holds IdolPictureItem entries, with paging data inherited
 * from PageableResponseBody.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

import org.fans.http.frame.packet.Name;

public class IdolPictureResponse extends PageableResponseBody {

    @Name("items")
    private List<IdolPictureItem> items;

    public List<IdolPictureItem> getItems() {
        return items;
    }

    public void setItems(List<IdolPictureItem> items) {
        this.items = items;
    }

}
