/*
 * Request body, despite its response package, that carries a channel id and a union id as two
 * strings.
 */
package com.lanravio.alliance.api.response;

import com.lanravio.alliance.api.request.RequestBody;

import org.fans.http.frame.packet.Name;

public class ChannelIdVerification implements RequestBody {

    private String channel_id;

    @Name("union_id")
    private String unionId;

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
