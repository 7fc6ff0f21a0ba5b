/*
 * Holds one cached union member as a plain mutable record that GDUnionMemberDao copies to and from
 * the UNION_MEMBER table, with one field per column. union_id ties the row to a union and type
 * separates the cached lists, so the same user can appear in several rows, for example once for
 * each union. The id is a nullable Long that the database fills in on insert, and the three int
 * fields default to 0.
 */
package com.lanravio.alliance.db.greendao;

/**
 * A cached member of a union; type 0 lists ordinary members, 1 the managers.
 */
public class GDUnionMember {

    /**
     * Null for a member that has not been stored yet. GDUnionMemberDao.updateKeyAfterInsert sets
     * it to the new row id.
     */
    protected Long id;
    protected String union_id;
    protected int type;
    protected String user_id;
    protected String nickname;
    protected String username;
    protected String avatar;
    protected String gender;
    protected String lv;
    protected String role_name;
    /**
     * role_id and is_vip are ints kept in NOT NULL columns, so an unset value is saved as 0 rather
     * than NULL.
     */
    protected int role_id;
    protected int is_vip;

    public GDUnionMember() {
    }

    public GDUnionMember(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the table's column order, which GDUnionMemberDao.readEntity relies
     * on when it builds a member from a cursor row.
     */
    public GDUnionMember(Long id, String union_id, int type, String user_id, String nickname, String username, String avatar, String gender, String lv, String role_name, int role_id, int is_vip) {
        this.id = id;
        this.union_id = union_id;
        this.type = type;
        this.user_id = user_id;
        this.nickname = nickname;
        this.username = username;
        this.avatar = avatar;
        this.gender = gender;
        this.lv = lv;
        this.role_name = role_name;
        this.role_id = role_id;
        this.is_vip = is_vip;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUnion_id() {
        return union_id;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public int getRole_id() {
        return role_id;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

}
