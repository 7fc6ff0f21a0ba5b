/*
 * Unpaged response body whose items list holds FansTaskEntity entries; sorting it by compareTo
 * moves entries with reward_status 1 to the end.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

import org.fans.http.frame.packet.Name;

public class FansTaskList implements ResponseBody {

    @Name("items")
    private List<FansTaskEntity> items;

    public List<FansTaskEntity> getItems() {
        return items;
    }

    public void setItems(List<FansTaskEntity> items) {
        this.items = items;
    }
}
