/*
 * Holds one roster contact as it is stored for a logged-in user. It is filled either from a Smack
 * RosterEntry or field by field by the provider, and the attention checks compare attentionType
 * with the AttentionTypy codes. Equality and hashing use only userJid, so two records with the
 * same JID are equal whatever their other fields. owerId ties the contact to the account it was
 * stored for and falls back lazily to the current user.
 */
package com.lanravio.alliance.db.provider;

import android.text.TextUtils;

import com.lanravio.alliance.FansApplaction;

import java.io.Serializable;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.util.StringUtils;

public class Contact implements Serializable
{
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 milliseconds, one day.
     */
    public static final long EXPIRED_TIME_INTERVAL = 1000 * 60 * 60 * 24;

    private String            nickname;
    private String            userJid;
    private int               attentionType;
    private int               gender;
    private String            avatar;      // 用户头像
    private String            hdAvatar;
    private int               age;
    private String            signature;
    /**
     * Not serialized, so it reads back as false and has to be set again from presence.
     */
    private transient boolean isOnline;
    private String            itemStatus;
    private String            owerId;

    /**
     * Deprecated recent-activity fields; ContactDbHelper.updateWithoutRecentAcvitity removes their
     * columns, while plain update and insert still write them.
     */
    @Deprecated
    private int               unreadMessagesCount;

    @Deprecated
    private String            recentMessage;

    @Deprecated
    private long              lastActiveTime;

    public long               updatedTime;

    public Contact()
    {

    }

    /**
     * The resource is dropped from the JID; a null type or status leaves attentionType at 0 (NONE)
     * and itemStatus at null.
     */
    public Contact(RosterEntry entry)
    {
        this.nickname = entry.getName();
        this.userJid = StringUtils.parseBareAddress(entry.getUser());
        if (entry.getType() != null)
            this.attentionType = entry.getType().ordinal();
        if (entry.getStatus() != null)
            this.itemStatus = entry.getStatus().toString();
    }

    String getOwerId() {
        if (this.owerId == null) {
            this.owerId = FansApplaction.getInstance().getUser_2().getId();
        }
        return this.owerId;
    }

    void setOwerId(String owerId) {
        this.owerId = owerId;
    }

    public String getHdAvatar()
    {
        return hdAvatar;
    }

    public void setHdAvatar(String hdAvatar)
    {
        this.hdAvatar = hdAvatar;
    }

    /**
     * An empty or null nickname falls back to the name part of the JID, so "alice@host" shows as
     * "alice".
     */
    public String getDisplayNickname()
    {
    	return TextUtils.isEmpty(nickname) ? StringUtils.parseName(userJid) : nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public String getUserJid()
    {
        return userJid;
    }

    public void setUserJid(String userJid)
    {
        this.userJid = userJid;
    }

    public boolean isOnline()
    {
        return isOnline;
    }

    public void setOnline(boolean isOnline)
    {
        this.isOnline = isOnline;
    }

    public int getAttentionType()
    {
        return attentionType;
    }

    public void setAttentionType(int type)
    {
        this.attentionType = type;
    }

    public String getItemStatus()
    {
        return itemStatus;
    }

    public void setItemStatus(String itemStatus)
    {
        this.itemStatus = itemStatus;
    }

    public int getGender()
    {
        return gender;
    }

    public void setGender(int gender)
    {
        this.gender = gender;
    }

    public String getAvatar()
    {
        return avatar;
    }
    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }
    public int getAge()
    {
        return age;
    }
    public void setAge(int age)
    {
        this.age = age;
    }
    public String getSignature()
    {
        return signature;
    }
    public void setSignature(String signature)
    {
        this.signature = signature;
    }
    /**
     * TO or BOTH means the user follows this contact.
     */
    public boolean isMyAttention()
    {
        return attentionType == AttentionTypy.TO
                || attentionType == AttentionTypy.BOTH;
    }

    /**
     * FROM or BOTH means this contact follows the user.
     */
    public boolean isAttentionToMe()
    {
        return attentionType == AttentionTypy.FROM
                || attentionType == AttentionTypy.BOTH;
    }

    public boolean isAttentionBoth()
    {
        return attentionType == AttentionTypy.BOTH;
    }

    @Deprecated
    public int getUnreadMessagesCount()
    {
        return unreadMessagesCount;
    }

    @Deprecated
    public void setUnreadMessagesCount(int unreadMessages)
    {
        this.unreadMessagesCount = unreadMessages;
    }

    @Deprecated
    public String getRecentMessage()
    {
        return recentMessage;
    }

    @Deprecated
    public void setRecentMessage(String recentMessage)
    {
        this.recentMessage = recentMessage;
    }

    @Deprecated
    public long getLastActiveTime()
    {
        return lastActiveTime;
    }

    @Deprecated
    public void setLastActiveTime(long lastActiveTime)
    {
        this.lastActiveTime = lastActiveTime;
    }

    public long getUpdatedTime()
    {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime)
    {
        this.updatedTime = updatedTime;
    }

    /**
     * Hashes only userJid, in step with equals.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((userJid == null) ? 0 : userJid.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Contact other = (Contact) obj;
        if (userJid == null)
        {
            if (other.userJid != null)
                return false;
        }
        else if (!userJid.equals(other.userJid))
            return false;
        return true;
    }

    /**
     * Only gender 0 counts as male; every other value returns false.
     */
    public boolean isMale()
    {
        return gender == 0;
    }

    /**
     * @return the nickname
     */
    public String getNickname()
    {
        return nickname;
    }

    /**
     * Leaves out owerId, updatedTime and isOnline.
     */
    @Override
    public String toString()
    {
        return "Contact [nickname=" + nickname + ", userJid=" + userJid
                + ", attentionType=" + attentionType + ", itemStatus="
                + itemStatus + ", gender=" + gender + ", avatar=" + avatar
                + ", hdAvatar=" + hdAvatar + ", age=" + age + ", signature="
                + signature + ", unreadMessagesCount=" + unreadMessagesCount
                + ", recentMessage=" + recentMessage + ", lastActiveTime="
                + lastActiveTime + "]";
    }

    public interface AttentionTypy
    {
        int NONE = 0;
        int TO   = 1;
        int FROM = 2;
        int BOTH = 3;
        int REMOVE = 4;
    }

    /**
     * Both the avatar and the nickname must be non-empty.
     */
    public boolean hasVcard() {
        return !TextUtils.isEmpty(this.avatar) && !TextUtils.isEmpty(this.nickname);
    }
}
