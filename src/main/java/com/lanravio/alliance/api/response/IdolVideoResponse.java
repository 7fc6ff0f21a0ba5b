/*
 * Paged response body whose items list holds IdolVideoItem entries, with paging data inherited
 * from PageableResponseBody.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

import org.fans.http.frame.packet.Name;

/**
 * 说明： 偶像推送视频实体类
 *
 */
public class IdolVideoResponse extends PageableResponseBody {

    @Name("items")
    private List<IdolVideoItem> items;

    public List<IdolVideoItem> getItems() {
        return items;
    }

    public void setItems(List<IdolVideoItem> items) {
        this.items = items;
    }

}
