/*
 * Models a system warning IQ with a message and a user id. It is serialized as an empty fs:warn
 * query whose attributes are XML-escaped and left out when null.
 */
package com.lanravio.alliance.xmpp.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**系统告警信息
 * <query xmlns='fs:warn' msg='...' user_id='...'>
 *
 */
public class SystemWarn extends IQ {

	/**
	 * Both fields stay null until set; with neither set the child is a bare <query
	 * xmlns="fs:warn"></query>.
	 */
	private String msg;
	private String user_id;

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_id() {
		return user_id;
	}
	
	@Override
	public String getChildElementXML() {
		StringBuilder buff = new StringBuilder();
		buff.append("<query xmlns=\"fs:warn\"");
		if (msg != null) {
			buff.append(" msg=\"").append(StringUtils.escapeForXML(msg)).append("\"");
		}
		if (user_id != null) {
			buff.append(" user_id=\"").append(StringUtils.escapeForXML(user_id)).append("\"");
		}
		buff.append(">");
		buff.append("</query>");
		return buff.toString();
	}
}
