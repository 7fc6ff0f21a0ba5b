package com.lanravio.alliance.xmpp.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * XEP-0199 ping to the server: <ping xmlns='urn:xmpp:ping'/>, type get.
 */
public class Ping extends IQ {

	public Ping() {
		setType(IQ.Type.GET);
	}

	@Override
	public String getChildElementXML() {
		return "<ping xmlns=\"urn:xmpp:ping\"/>";
	}
}
