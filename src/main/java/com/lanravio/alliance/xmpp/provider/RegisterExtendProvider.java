/*
 * Reads a registration reply into a RegisterExtend from the query element's attributes. It then
 * advances the parser to the closing query tag, so Smack resumes after the IQ child.
 */
package com.lanravio.alliance.xmpp.provider;

import com.lanravio.alliance.xmpp.packet.RegisterExtend;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class RegisterExtendProvider implements IQProvider{

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException(
					"Parser not in proper position, or bad XML.");
		}
		
		RegisterExtend register = new RegisterExtend();
		String userId = parser.getAttributeValue("", "userid");
		String username = parser.getAttributeValue("", "username");
		String unionId = parser.getAttributeValue("", "union_id");
		String isCompalte = parser.getAttributeValue("", "is_up");
		register.setUserId(userId);
		register.setUsername(username);
		register.setUnion_id(unionId);
		// is_up overwrites the flag only when present: any value other than "1" means not
		// complete, and an absent value keeps the default of true.
		if(isCompalte != null)
		register.setComplate("1".equals(isCompalte));
		
		boolean done = false;
		// Skips any child content until an end tag named query, leaving the parser on that tag
		// when returning.
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.END_TAG
					&& parser.getName().equals("query")) {
				done = true;
			}
		}
		
		return register;
	}

}
