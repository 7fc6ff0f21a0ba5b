/*
 * Holds one row of the USER_ADDRESS table as plain fields with getter/setter pairs.
 * GDUserAddressDao fills it through the seven-argument constructor or the setters when reading,
 * and reads it through the getters when binding. user_id is the primary key. tel_num, post_code
 * and qq_num are primitive longs in INTEGER NOT NULL columns, so an unset one is stored and read
 * back as 0 rather than NULL.
 */
package com.lanravio.alliance.db.greendao;

/**
 * The delivery address of one user (one row per user).
 */
public class GDUserAddress {

    /**
     * Primary key (USER_ID, TEXT NOT NULL); it must be non-null before the DAO stores the object.
     */
    protected String user_id;
    protected String nickname;
    protected String detail_address;
    protected String area;
    protected long tel_num;
    protected long post_code;
    protected long qq_num;

    public GDUserAddress() {
    }

    public GDUserAddress(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Parameter order equals the column offsets 0–6 that GDUserAddressDao.readEntity reads, so
     * reordering here swaps fields unless readEntity changes too.
     */
    public GDUserAddress(String user_id, String nickname, String detail_address, String area, long tel_num, long post_code, long qq_num) {
        this.user_id = user_id;
        this.nickname = nickname;
        this.detail_address = detail_address;
        this.area = area;
        this.tel_num = tel_num;
        this.post_code = post_code;
        this.qq_num = qq_num;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDetail_address() {
        return detail_address;
    }

    public void setDetail_address(String detail_address) {
        this.detail_address = detail_address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public long getTel_num() {
        return tel_num;
    }

    public void setTel_num(long tel_num) {
        this.tel_num = tel_num;
    }

    public long getPost_code() {
        return post_code;
    }

    public void setPost_code(long post_code) {
        this.post_code = post_code;
    }

    public long getQq_num() {
        return qq_num;
    }

    public void setQq_num(long qq_num) {
        this.qq_num = qq_num;
    }

}
