/*
 * Holds a message sender's avatar, nick, id, time, VIP flag, role and magicId as a Smack packet
 * extension in the usr:info namespace. MessageSenderExtensionProvider fills it from an incoming
 * element's attributes. When toXML serializes it, only magicId and a fixed isSend flag are
 * written; avatar, nick, id, time, is_vip and role_id are never put into the XML.
 */
package com.lanravio.alliance.xmpp.packet;

import org.jivesoftware.smack.packet.PacketExtension;

// 该类用于提供消息的头像，昵称信息

public class MessageSenderExtention implements PacketExtension {

	public static final String NAMESPACE = "usr:info";

	private String avatar;
	private String nick;
	private String id;
	private String time;
	private int is_vip;
	/**
	 * Defaults to 4 and keeps that value whenever the provider cannot parse a role_id attribute.
	 */
	private int role_id = 4;
	private int magicId;

	public int getMagicId() {
		return magicId;
	}
	public void setMagicId(int magicId) {
		this.magicId = magicId;
	}
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	@Override
	public String getElementName() {
		return "usr";
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	@Override
	public String getNamespace() {
		return MessageSenderExtention.NAMESPACE;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	
	/**
	 * Only the exact value 1 counts as VIP; any other number, including the default 0, reads as
	 * false.
	 */
	public boolean isVip() {
		return is_vip == 1;
	}

	public int getIsVip() {
		return is_vip;
	}

	public void setVip(int isVip) {
		is_vip = isVip;
	}

	@Override
	public String toXML() {
		StringBuilder buffer = new StringBuilder(
				"<" + getElementName() + " xmlns='" + getNamespace() + "'");
		// A magicId of 0 counts as absent, so the element is written empty, e.g. <usr
		// xmlns='usr:info'></usr>.
		if(magicId != 0) {
			buffer.append(" magicId=\"").append(magicId).append("\"");
			buffer.append(" isSend=\"").append(1).append("\"");
		}
		buffer.append("></" + getElementName() + ">");
		return buffer.toString();
	}
	
	public int getRole_id() {
		return role_id;
	}
	
	public void setRole_id(int role_id) {
		this.role_id = role_id;
	}

}
