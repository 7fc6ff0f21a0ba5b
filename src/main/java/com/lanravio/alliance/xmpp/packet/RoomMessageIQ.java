/*
 * Builds a set-type IQ whose child is an empty fs:room query element, carrying the room and the
 * message as XML-escaped attributes that callers fill through the setters before the packet is
 * serialized.
 */
package com.lanravio.alliance.xmpp.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**系统在联盟聊天室发的消息
 * <query xmlns='fs:room' room='...' msg='...'>, sent to the room's JID
 *
 */
public class RoomMessageIQ extends IQ {

	private String room;
	private String msg;

	public RoomMessageIQ() {
		setType(IQ.Type.SET);
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buff = new StringBuilder();
		buff.append("<query xmlns=\"fs:room\"");
		// A null field leaves its attribute out entirely instead of writing an empty value.
		if (room != null) {
			buff.append(" room=\"").append(StringUtils.escapeForXML(room)).append("\"");
		}
		if (msg != null) {
			buff.append(" msg=\"").append(StringUtils.escapeForXML(msg)).append("\"");
		}
		buff.append(">");
		buff.append("</query>");
		return buff.toString();
	}
}
