/*
 * Wraps the stored at-message record so it can be sorted newest first and its read flag handled as
 * a plain boolean. The copy constructor lifts an already loaded base record into this type field
 * by field.
 */
package com.lanravio.alliance.db.entity;

import com.lanravio.alliance.db.greendao.GDAtMessage;

public class AtMessage extends GDAtMessage implements Comparable<AtMessage> {

	public AtMessage() {
		super();
	}

	public AtMessage(String id, String senderId, String nickname, long sendTime, String body, String avatar, Boolean isRead, String owerId) {
		super(id, senderId, nickname, sendTime, body, avatar, isRead, owerId);
	}

	public AtMessage(String id) {
		super(id);
	}

	public AtMessage(GDAtMessage atMessage) {
		super(atMessage.getId(), atMessage.getSenderId(), atMessage.getNickname(), atMessage.getSendTime(), atMessage.getBody(), atMessage.getAvatar(),
				atMessage.getIsRead(), atMessage.getOwerId());
	}

	@Override
	public int compareTo(AtMessage another) {
		// Sorts by descending sendTime: a message sent at 200 comes before one sent at 100 because
		// 200 > 100 returns -1, and equal times give 0.
		return this.sendTime < another.sendTime ? 1 : (this.sendTime > another.sendTime ? -1 : 0);
	}

	public boolean isRead() {
		return this.isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

}
