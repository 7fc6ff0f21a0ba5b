/*
 * Holds one row of the UNION_POST_ITEM table as plain fields with getter/setter pairs.
 * GDUnionPostItemDao builds instances through the 17-argument constructor when reading a cursor,
 * and reads them back through the getters when binding an insert or update. post_id is the table's
 * primary key, so it must be set before the object is stored. The three int fields map to NOT NULL
 * columns, so an unset one is stored as 0, while an unset String becomes SQL NULL. Being
 * Serializable, an instance can be passed whole, and default serialization includes every instance
 * field.
 */
package com.lanravio.alliance.db.greendao;

/**
 * A cached post of a union's post list. Serializable because posts travel between screens.
 */
public class GDUnionPostItem implements java.io.Serializable {

    /**
     * Fixed serial version. If fields change and this stays the same, old serialized forms still
     * deserialize but with missing or dropped fields. If it is raised, those old forms fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primary key of UNION_POST_ITEM (column POST_ID, TEXT NOT NULL). The DAO uses it as the
     * entity key and does not replace it after insert.
     */
    protected String post_id;
    protected String post_title;
    protected String post_intro;
    protected String post_reply;
    protected String post_time;
    protected String post_top;
    protected String choose_name;
    protected String post_nickname;
    protected String post_user_id;
    protected String channel_id;
    protected String post_content;
    protected String post_img_b;
    protected String post_img_s;
    protected String post_user_img;
    /**
     * is_praise, is_vip and post_praise are stored in INTEGER NOT NULL columns. Being primitives,
     * they default to 0 and cannot represent a missing value.
     */
    protected int is_praise;
    protected int is_vip;
    protected int post_praise;

    /**
     * Leaves every String null and every int 0.
     */
    public GDUnionPostItem() {
    }

    /**
     * Sets only the key; the other fields stay null or 0 until set.
     */
    public GDUnionPostItem(String post_id) {
        this.post_id = post_id;
    }

    /**
     * Argument order matches the column offsets 0–16 that GDUnionPostItemDao.readEntity passes in.
     * Reordering the parameters here silently swaps fields unless readEntity is changed to match.
     */
    public GDUnionPostItem(String post_id, String post_title, String post_intro, String post_reply, String post_time, String post_top, String choose_name, String post_nickname, String post_user_id, String channel_id, String post_content, String post_img_b, String post_img_s, String post_user_img, int is_praise, int is_vip, int post_praise) {
        this.post_id = post_id;
        this.post_title = post_title;
        this.post_intro = post_intro;
        this.post_reply = post_reply;
        this.post_time = post_time;
        this.post_top = post_top;
        this.choose_name = choose_name;
        this.post_nickname = post_nickname;
        this.post_user_id = post_user_id;
        this.channel_id = channel_id;
        this.post_content = post_content;
        this.post_img_b = post_img_b;
        this.post_img_s = post_img_s;
        this.post_user_img = post_user_img;
        this.is_praise = is_praise;
        this.is_vip = is_vip;
        this.post_praise = post_praise;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getPost_intro() {
        return post_intro;
    }

    public void setPost_intro(String post_intro) {
        this.post_intro = post_intro;
    }

    public String getPost_reply() {
        return post_reply;
    }

    public void setPost_reply(String post_reply) {
        this.post_reply = post_reply;
    }

    public String getPost_time() {
        return post_time;
    }

    public void setPost_time(String post_time) {
        this.post_time = post_time;
    }

    public String getPost_top() {
        return post_top;
    }

    public void setPost_top(String post_top) {
        this.post_top = post_top;
    }

    public String getChoose_name() {
        return choose_name;
    }

    public void setChoose_name(String choose_name) {
        this.choose_name = choose_name;
    }

    public String getPost_nickname() {
        return post_nickname;
    }

    public void setPost_nickname(String post_nickname) {
        this.post_nickname = post_nickname;
    }

    public String getPost_user_id() {
        return post_user_id;
    }

    public void setPost_user_id(String post_user_id) {
        this.post_user_id = post_user_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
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

    public String getPost_user_img() {
        return post_user_img;
    }

    public void setPost_user_img(String post_user_img) {
        this.post_user_img = post_user_img;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getPost_praise() {
        return post_praise;
    }

    public void setPost_praise(int post_praise) {
        this.post_praise = post_praise;
    }

}
