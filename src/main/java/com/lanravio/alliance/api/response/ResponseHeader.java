/*
 * Header of each API reply, holding a numeric code and a message as plain fields with no checking.
 */
package com.lanravio.alliance.api.response;

/**
 * API 响应头(head): code 0 means success.
 */
public class ResponseHeader {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
