/*
 * Plain data holder for one union's details, with a DAO registered for it in DaoSession. It
 * carries 15 String fields set either by the full constructor or through setters, and a
 * one-argument constructor fills only union_id. Every value is text, so any numeric use of a field
 * needs parsing first, with a decision for null or malformed input.
 */
package com.lanravio.alliance.db.greendao;

public class GDUnionDetail {

    /**
     * Fields are protected, so a subclass can read and write them directly without the accessors.
     */
    protected String union_id;
    protected String union_name;
    protected String rcouts;
    protected String postcount;
    protected String announcement;
    protected String nick_name;
    protected String user_id;
    protected String user_img_s;
    protected String user_img_b;
    protected String union_cover;
    protected String union_icon_b;
    protected String union_icon_s;
    protected String union_roomname;
    protected String top;
    protected String mg_top;

    /**
     * Leaves all 15 fields null, for code that creates an instance and then fills it through
     * setters.
     */
    public GDUnionDetail() {
    }

    /**
     * Only union_id is set here; the other 14 fields stay null until assigned.
     */
    public GDUnionDetail(String union_id) {
        this.union_id = union_id;
    }

    /**
     * Argument order matches field order one to one. Since every parameter is a String, two
     * swapped arguments still compile and silently land in the wrong fields.
     */
    public GDUnionDetail(String union_id, String union_name, String rcouts, String postcount, String announcement, String nick_name, String user_id, String user_img_s, String user_img_b, String union_cover, String union_icon_b, String union_icon_s, String union_roomname, String top, String mg_top) {
        this.union_id = union_id;
        this.union_name = union_name;
        this.rcouts = rcouts;
        this.postcount = postcount;
        this.announcement = announcement;
        this.nick_name = nick_name;
        this.user_id = user_id;
        this.user_img_s = user_img_s;
        this.user_img_b = user_img_b;
        this.union_cover = union_cover;
        this.union_icon_b = union_icon_b;
        this.union_icon_s = union_icon_s;
        this.union_roomname = union_roomname;
        this.top = top;
        this.mg_top = mg_top;
    }

    /**
     * Accessors do no conversion or checking: each getter returns exactly what was last set, null
     * included.
     */
    public String getUnion_id() {
        return union_id;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public String getUnion_name() {
        return union_name;
    }

    public void setUnion_name(String union_name) {
        this.union_name = union_name;
    }

    public String getRcouts() {
        return rcouts;
    }

    public void setRcouts(String rcouts) {
        this.rcouts = rcouts;
    }

    /**
     * Returned as stored text, so comparing two of these as numbers needs parsing, since string
     * order puts "10" before "9".
     */
    public String getPostcount() {
        return postcount;
    }

    public void setPostcount(String postcount) {
        this.postcount = postcount;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_img_s() {
        return user_img_s;
    }

    public void setUser_img_s(String user_img_s) {
        this.user_img_s = user_img_s;
    }

    public String getUser_img_b() {
        return user_img_b;
    }

    public void setUser_img_b(String user_img_b) {
        this.user_img_b = user_img_b;
    }

    public String getUnion_cover() {
        return union_cover;
    }

    public void setUnion_cover(String union_cover) {
        this.union_cover = union_cover;
    }

    public String getUnion_icon_b() {
        return union_icon_b;
    }

    public void setUnion_icon_b(String union_icon_b) {
        this.union_icon_b = union_icon_b;
    }

    public String getUnion_icon_s() {
        return union_icon_s;
    }

    public void setUnion_icon_s(String union_icon_s) {
        this.union_icon_s = union_icon_s;
    }

    public String getUnion_roomname() {
        return union_roomname;
    }

    public void setUnion_roomname(String union_roomname) {
        this.union_roomname = union_roomname;
    }

    /**
     * The two top fields are text like the rest, and nothing here limits them to a fixed set of
     * values.
     */
    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getMg_top() {
        return mg_top;
    }

    /**
     * Like every setter here, this writes only the in-memory field, and nothing in this class
     * saves the change.
     */
    public void setMg_top(String mg_top) {
        this.mg_top = mg_top;
    }

}
