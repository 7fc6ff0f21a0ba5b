/*
 * Represents a registration exchange in the im:extend:register namespace. RegisterExtendProvider
 * fills it from a server reply, and getChildElementXML writes it as an empty query element.
 * Username, user id and union id are escaped and written only when set, while conflict and the
 * completion flag are always written.
 */
package com.lanravio.alliance.xmpp.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class RegisterExtend extends IQ {
	private String username;
	private String userId;
	private boolean conflict;
	/**
	 * Defaults to true, so a reply without is_up is treated as complete and serializes as
	 * is_up="1".
	 */
	private boolean isComplate = true;
	private String union_id;
	

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isConflict() {
		return conflict;
	}

	public void setConflict(boolean conflict) {
		this.conflict = conflict;
	}
	
	public boolean isComplate(){
		return isComplate;
	}

	public void setComplate(boolean isComplate) {
		this.isComplate = isComplate;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buff = new StringBuilder();
		buff.append("<query xmlns=\"im:extend:register\"");
		if (username != null) {
			buff.append(" username=\"").append(StringUtils.escapeForXML(username)).append("\"");
		}
		if (userId != null) {
			buff.append(" userid=\"").append(StringUtils.escapeForXML(userId)).append("\"");
		}
		// Always present, as the literal text true or false from the boolean.
		buff.append(" conflict=\"").append(conflict).append("\"");
		if (union_id != null) {
			buff.append(" union_id=\"").append(StringUtils.escapeForXML(union_id)).append("\"");
		}
		// The flag goes out as 1 or 0, the same encoding RegisterExtendProvider reads back from
		// is_up.
		buff.append(" is_up=\"").append(isComplate?"1":"0").append("\"");
		buff.append(">");
		buff.append("</query>");
		return buff.toString();
	}
	
	public String getUnion_id() {
		return union_id;
	}
	
	public void setUnion_id(String union_id) {
		this.union_id = union_id;
	}
}
