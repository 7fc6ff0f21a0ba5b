/*
 * Plain greenDAO entity for a mention record, read and written by GDAtMessageDao with one field
 * per AT_MESSAGE column. The eight-argument constructor takes fields in the table's column order,
 * which is how the DAO builds entities from a cursor.
 */
package com.lanravio.alliance.db.greendao;

/**
 * A union-room message that mentions the current user (owerId); id is the chat packet id.
 */
public class GDAtMessage {

    /**
     * Primary key of the table; it must be set before insert because the DAO never generates it.
     */
    protected String id;
    protected String senderId;
    protected String nickname;
    /**
     * Primitive, so it is stored in a NOT NULL column and an unset value persists as 0.
     */
    protected long sendTime;
    protected String body;
    protected String avatar;
    /**
     * Boxed so null stays null in the database; true and false are stored as 1 and 0.
     */
    protected Boolean isRead;
    protected String owerId;

    public GDAtMessage() {
    }

    public GDAtMessage(String id) {
        this.id = id;
    }

    public GDAtMessage(String id, String senderId, String nickname, long sendTime, String body, String avatar, Boolean isRead, String owerId) {
        this.id = id;
        this.senderId = senderId;
        this.nickname = nickname;
        this.sendTime = sendTime;
        this.body = body;
        this.avatar = avatar;
        this.isRead = isRead;
        this.owerId = owerId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public String getOwerId() {
        return owerId;
    }

    public void setOwerId(String owerId) {
        this.owerId = owerId;
    }

}
