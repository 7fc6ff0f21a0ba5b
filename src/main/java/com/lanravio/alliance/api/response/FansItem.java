/*
 * One fan entry for FansRankListResponse, holding nick_name, user_img_s, gender, user_id and three
 * value fields as strings, plus an integer is_vip.
 */
package com.lanravio.alliance.api.response;

import org.fans.http.frame.packet.ApiPacket;

public class FansItem implements ApiPacket{

    private String nick_name;

    private String user_img_s;

    private String gender;

    private String user_id;

    /**
     * honor_value, power_value and week_honor_value arrive as strings, so sorting or summing them
     * needs parsing first, and text order differs from numeric order, e.g. "9" sorts after "10".
     */
    private String honor_value;

    private String power_value;

    private String week_honor_value;

    /**
     * An int here, while HotMainItem keeps is_vip as a String, so code comparing the two types
     * must convert one side.
     */
    private int is_vip;

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUser_img_s() {
        return user_img_s;
    }

    public void setUser_img_s(String user_img_s) {
        this.user_img_s = user_img_s;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getHonor_value() {
        return honor_value;
    }

    public void setHonor_value(String honor_value) {
        this.honor_value = honor_value;
    }

    public String getPower_value() {
        return power_value;
    }

    public void setPower_value(String power_value) {
        this.power_value = power_value;
    }

    public String getWeek_honor_value() {
        return week_honor_value;
    }

    public void setWeek_honor_value(String week_honor_value) {
        this.week_honor_value = week_honor_value;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }
}
