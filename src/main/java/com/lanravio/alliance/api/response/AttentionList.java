/*
 * Response body carrying one unpaged list of Attention entries; items stays null until its setter
 * runs.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

public class AttentionList implements ResponseBody {

    private List<Attention> items;

    public List<Attention> getItems() {
        return items;
    }

    public void setItems(List<Attention> items) {
        this.items = items;
    }

}
