/*
 * Holds one conversation-list row as a plain mutable record that GDRecentMessageDao copies to and
 * from the RECENT_MESSAGE table, with one field per column. The id is a nullable Long, so a new
 * row can be inserted without a key and then receive the one the database assigns. The int and
 * long fields cannot be null and stay 0 until they are set.
 */
package com.lanravio.alliance.db.greendao;

/**
 * One row per conversation of the current user (owerId): the latest message, its time and the
 * number of unread messages. type 3 marks a conversation with an unread @ mention.
 */
public class GDRecentMessage {

    /**
     * Null until the row is first inserted. GDRecentMessageDao.updateKeyAfterInsert then stores
     * the assigned row id here, and later writes bind this non-null value as the key.
     */
    protected Long id;
    protected String participantId;
    protected String nickname;
    protected String body;
    protected int type;
    protected long sendTime;
    protected String avatar;
    protected String hdAvatar;
    /**
     * Kept in a NOT NULL integer column, so a conversation with no unread messages is stored as 0
     * rather than NULL.
     */
    protected int unReadCount;
    protected String owerId;

    public GDRecentMessage() {
    }

    public GDRecentMessage(Long id) {
        this.id = id;
    }

    /**
     * Takes the values in the same order as the table's columns, which is how
     * GDRecentMessageDao.readEntity builds a new object from a cursor row.
     */
    public GDRecentMessage(Long id, String participantId, String nickname, String body, int type, long sendTime, String avatar, String hdAvatar, int unReadCount, String owerId) {
        this.id = id;
        this.participantId = participantId;
        this.nickname = nickname;
        this.body = body;
        this.type = type;
        this.sendTime = sendTime;
        this.avatar = avatar;
        this.hdAvatar = hdAvatar;
        this.unReadCount = unReadCount;
        this.owerId = owerId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getParticipantId() {
        return participantId;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHdAvatar() {
        return hdAvatar;
    }

    public void setHdAvatar(String hdAvatar) {
        this.hdAvatar = hdAvatar;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getOwerId() {
        return owerId;
    }

    public void setOwerId(String owerId) {
        this.owerId = owerId;
    }

}
