/*
 * One picture entry with two string fields, p_url_b and p_url_s, and an isfee flag.
 */
package com.lanravio.alliance.api.response;

import org.fans.http.frame.packet.ApiPacket;

public class IdolPictureItem implements ApiPacket {

    private String p_url_b;

    private String p_url_s;

    /**
     * isfee is a string, not a boolean, so callers must compare its text with equals.
     */
    private String isfee;

    public String getP_url_b() {
        return p_url_b;
    }

    public void setP_url_b(String p_url_b) {
        this.p_url_b = p_url_b;
    }

    public String getP_url_s() {
        return p_url_s;
    }

    public void setP_url_s(String p_url_s) {
        this.p_url_s = p_url_s;
    }

    public String getIsfee() {
        return isfee;
    }

    public void setIsfee(String isfee) {
        this.isfee = isfee;
    }
}
