/*
 * Wraps the stored recent-conversation record with a display order and a collection identity.
 * compareTo puts the conversation whose participant id equals SERVER_ADDRESS first, then larger
 * type values, then later send times. equals and hashCode treat two entries as the same when their
 * owner and participant ids match, whatever their body, time or unread count.
 */
package com.lanravio.alliance.db.entity;

import com.lanravio.alliance.db.greendao.GDRecentMessage;

public class RecentMessage extends GDRecentMessage implements Comparable<RecentMessage> {

	/**
	 * contactedWithServer matches this participant id exactly, and compareTo lifts a conversation
	 * with it above every other entry.
	 */
	public static final String SERVER_ADDRESS = "100000@ay131227195443435850z";

	public static final String SERVER_NICK_NAME = "官方帐号";

	public RecentMessage(GDRecentMessage gdRecentMessage) {
		super(gdRecentMessage.getId(), gdRecentMessage.getParticipantId(), gdRecentMessage.getNickname(), gdRecentMessage.getBody(),
				gdRecentMessage.getType(), gdRecentMessage.getSendTime(), gdRecentMessage.getAvatar(), gdRecentMessage.getHdAvatar(),
				gdRecentMessage.getUnReadCount(), gdRecentMessage.getOwerId());
	}

	public RecentMessage() {
	}

	public boolean isAt() {
		// Only type 3 reports true here, and compareTo also ranks type 3 above any lower type.
		return this.getType() == 3 ? true : false;
	}

	@Override
	public int compareTo(RecentMessage another) {
		// The server check runs before type or time are looked at, so that conversation wins no
		// matter how old it is.
		if (contactedWithServer(this)) return -1;
		if (contactedWithServer(another)) return 1;
		// Example: type 3 against type 1 returns -1, so the type 3 entry comes first. Equal types
		// fall through to time, where the later send time comes first.
		if (this.getType() > another.getType()) return -1;
		if (this.getType() < another.getType()) return 1;
		if (this.getSendTime() < another.getSendTime()) return 1;
		if (this.getSendTime() > another.getSendTime()) return -1;
		return 0;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash uses only owerId and participantId, the same fields equals compares, so equal
		// entries share a hash. A null id adds 0.
		result = prime * result + ((owerId == null) ? 0 : owerId.hashCode());
		result = prime * result + ((participantId == null) ? 0 : participantId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		RecentMessage other = (RecentMessage) obj;
		// Two null ids count as equal, and a null on only one side makes the entries differ.
		if (owerId == null) {
			if (other.owerId != null) return false;
		} else if (!owerId.equals(other.owerId)) return false;
		if (participantId == null) {
			if (other.participantId != null) return false;
		} else if (!participantId.equals(other.participantId)) return false;
		return true;
	}

	public static boolean contactedWithServer(RecentMessage recentMessage) {
		return SERVER_ADDRESS.equals(recentMessage.getParticipantId());
	}

	@Override
	public String toString() {
		return "RecentMessage [_id=" + id + ", participantId=" + participantId + ", nickname=" + nickname + ", body=" + body + ", type=" + type + ", sendTime=" + sendTime + ", avatar="
				+ avatar + ", hdAvatar=" + hdAvatar + ", unReadCount=" + unReadCount + ", owerId=" + owerId + "]";
	}

}
