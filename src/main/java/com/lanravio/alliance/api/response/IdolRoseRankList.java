/*
 * Holds one entry of five strings, not a list: flowers, start_icon, union_id, start_name and
 * union_roomname.
 */
package com.lanravio.alliance.api.response;

/**
 * Implements neither ResponseBody nor ApiPacket, so it can't be used directly where either type is
 * required.
 */
public class IdolRoseRankList {
    /**
     * flowers is a string, so ranking entries by it needs parsing to a number; as text "100" sorts
     * before "99".
     */
    private String flowers;

    private String start_icon;

    private String union_id;

    private String start_name;

    private String union_roomname;

    public String getFlowers() {
        return flowers;
    }

    public void setFlowers(String flowers) {
        this.flowers = flowers;
    }

    public String getStart_icon() {
        return start_icon;
    }

    public void setStart_icon(String start_icon) {
        this.start_icon = start_icon;
    }

    public String getUnion_id() {
        return union_id;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public String getStart_name() {
        return start_name;
    }

    public void setStart_name(String start_name) {
        this.start_name = start_name;
    }

    public String getUnion_roomname() {
        return union_roomname;
    }

    public void setUnion_roomname(String union_roomname) {
        this.union_roomname = union_roomname;
    }

}
