/*
 * Holds one row of the USER_UNIONS table, with getter/setter pairs that GDUserUnionsDao uses for
 * binding and reading. Its key is a nullable Long id for the auto-increment _id column: leave it
 * null before insert and the DAO writes the SQLite row id back into it. user_id and union_id are
 * plain text columns with no uniqueness constraint in the schema, so the same pair can appear in
 * several rows. role_id is a primitive int in a NOT NULL column, so an unset value is 0.
 */
package com.lanravio.alliance.db.greendao;

/**
 * One union a user has joined, with the user's role in it.
 */
public class GDUserUnions {

    /**
     * Null until inserted; GDUserUnionsDao.updateKeyAfterInsert sets it to the row id SQLite
     * assigns.
     */
    protected Long id;
    protected String user_id;
    protected String union_id;
    protected String union_name;
    protected String rcouns;
    protected String union_icon_b;
    protected String union_roomname;
    protected String role_name;
    protected int role_id;

    public GDUserUnions() {
    }

    public GDUserUnions(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column offsets 0–8 read in GDUserUnionsDao.readEntity.
     */
    public GDUserUnions(Long id, String user_id, String union_id, String union_name, String rcouns, String union_icon_b, String union_roomname, String role_name, int role_id) {
        this.id = id;
        this.user_id = user_id;
        this.union_id = union_id;
        this.union_name = union_name;
        this.rcouns = rcouns;
        this.union_icon_b = union_icon_b;
        this.union_roomname = union_roomname;
        this.role_name = role_name;
        this.role_id = role_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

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

    public String getRcouns() {
        return rcouns;
    }

    public void setRcouns(String rcouns) {
        this.rcouns = rcouns;
    }

    public String getUnion_icon_b() {
        return union_icon_b;
    }

    public void setUnion_icon_b(String union_icon_b) {
        this.union_icon_b = union_icon_b;
    }

    public String getUnion_roomname() {
        return union_roomname;
    }

    public void setUnion_roomname(String union_roomname) {
        this.union_roomname = union_roomname;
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

}
