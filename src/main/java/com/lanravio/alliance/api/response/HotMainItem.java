/*
 * Response body describing one post through thirteen string fields: post_id, post_user_id,
 * post_user_img, post_time, post_content, post_reply_count, post_praise, post_audio, post_img_b,
 * post_img_s, post_nickname, role_id and is_vip. Every field, numeric-looking ones included, is a
 * String that stays null until its setter runs.
 */
package com.lanravio.alliance.api.response;

public class HotMainItem implements ResponseBody {

    private String post_id;

    private String post_user_id;

    private String post_user_img;

    /**
     * post_time is kept as an unparsed string; this class applies no format or time zone to it.
     */
    private String post_time;

    private String post_content;

    /**
     * post_reply_count and post_praise are strings, so changing one locally means parsing, adding
     * and formatting back, e.g. "9" plus one becomes "10"; a null or non-numeric value makes
     * Integer.parseInt throw.
     */
    private String post_reply_count;

    private String post_praise;

    private String post_audio;

    private String post_img_b;

    private String post_img_s;

    private String post_nickname;

    private String role_id;

    /**
     * A String here but an int in FansItem, so checks like equals("1") and == 1 are not
     * interchangeable between the two types.
     */
    private String is_vip;


    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getPost_user_id() {
        return post_user_id;
    }

    public void setPost_user_id(String post_user_id) {
        this.post_user_id = post_user_id;
    }

    public String getPost_user_img() {
        return post_user_img;
    }

    public void setPost_user_img(String post_user_img) {
        this.post_user_img = post_user_img;
    }

    public String getPost_time() {
        return post_time;
    }

    public void setPost_time(String post_time) {
        this.post_time = post_time;
    }

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public String getPost_reply_count() {
        return post_reply_count;
    }

    public void setPost_reply_count(String post_reply_count) {
        this.post_reply_count = post_reply_count;
    }

    public String getPost_praise() {
        return post_praise;
    }

    public void setPost_praise(String post_praise) {
        this.post_praise = post_praise;
    }

    public String getPost_audio() {
        return post_audio;
    }

    public void setPost_audio(String post_audio) {
        this.post_audio = post_audio;
    }

    public String getPost_img_b() {
        return post_img_b;
    }

    public void setPost_img_b(String post_img_b) {
        this.post_img_b = post_img_b;
    }

    public String getPost_img_s() {
        return post_img_s;
    }

    public void setPost_img_s(String post_img_s) {
        this.post_img_s = post_img_s;
    }

    public String getPost_nickname() {
        return post_nickname;
    }

    public void setPost_nickname(String post_nickname) {
        this.post_nickname = post_nickname;
    }

}
