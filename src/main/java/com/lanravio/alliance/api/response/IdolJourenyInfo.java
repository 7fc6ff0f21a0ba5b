/*
 * One schedule entry with i_day, i_month, i_week, i_content, i_type, i_status and id as strings,
 * plus an int nowIndex that starts at -1 and changes only through its setter.
 */
package com.lanravio.alliance.api.response;

import org.fans.http.frame.packet.ApiPacket;

public class IdolJourenyInfo implements ApiPacket {

    /**
     * i_day and i_month are separate strings, not a date, so ordering entries by date means
     * parsing both; as text "10" sorts before "9".
     */
    private String i_day;

    private String i_month;

    private String i_content;

    private String i_type;

    private String id;

    private String i_week;

    private String i_status;

    /**
     * Starts at -1 rather than 0, so an entry whose value was never set can be told apart from one
     * set to 0 or any positive value.
     */
    private int nowIndex = -1;

    public String getI_content() {
        return i_content;
    }

    public void setI_content(String i_content) {
        this.i_content = i_content;
    }

    public String getI_day() {
        return i_day;
    }

    public void setI_day(String i_day) {
        this.i_day = i_day;
    }

    public String getI_month() {
        return i_month;
    }

    public void setI_month(String i_month) {
        this.i_month = i_month;
    }

    public String getI_status() {
        return i_status;
    }

    public void setI_status(String i_status) {
        this.i_status = i_status;
    }

    public String getI_type() {
        return i_type;
    }

    public void setI_type(String i_type) {
        this.i_type = i_type;
    }

    public String getI_week() {
        return i_week;
    }

    public void setI_week(String i_week) {
        this.i_week = i_week;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNowIndex() {
        return nowIndex;
    }

    public void setNowIndex(int nowIndex) {
        this.nowIndex = nowIndex;
    }

}
