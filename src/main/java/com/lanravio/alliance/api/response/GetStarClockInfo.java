/*
 * Plain holder of four strings, alarm_img, alarm_name, alarm_sound and bg_img, that
 * GetStarClockInfoList collects.
 */
package com.lanravio.alliance.api.response;

/**
 * Implements neither ResponseBody nor ApiPacket, unlike the entry types beside it, so it can't be
 * passed where either interface is required.
 */
public class GetStarClockInfo {

    private String alarm_img;
    private String alarm_name;
    private String alarm_sound;
    private String bg_img;

    public String getAlarm_img() {
        return alarm_img;
    }

    public void setAlarm_img(String alarm_img) {
        this.alarm_img = alarm_img;
    }

    public String getAlarm_name() {
        return alarm_name;
    }

    public void setAlarm_name(String alarm_name) {
        this.alarm_name = alarm_name;
    }

    public String getAlarm_sound() {
        return alarm_sound;
    }

    public void setAlarm_sound(String alarm_sound) {
        this.alarm_sound = alarm_sound;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }
}
