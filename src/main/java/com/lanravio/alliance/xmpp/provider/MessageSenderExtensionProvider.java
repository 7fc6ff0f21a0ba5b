/*
 * Turns a usr:info element into a MessageSenderExtention by copying its attributes one by one,
 * then logs the result and returns it. Numeric attributes that are missing or malformed leave the
 * extension's defaults in place instead of failing the parse.
 */
package com.lanravio.alliance.xmpp.provider;

import android.text.TextUtils;

import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.xmpp.packet.MessageSenderExtention;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class MessageSenderExtensionProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		// Attributes can only be read while the parser sits on the element's start tag.
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException(
					"Parser not in proper position, or bad XML.");
		}

		MessageSenderExtention extention = new MessageSenderExtention();

		String avatar = parser.getAttributeValue("", "avatar");
		extention.setAvatar(avatar);

		String nick = parser.getAttributeValue("", "nick");
		extention.setNick(nick);

		String id = parser.getAttributeValue("", "id");
		extention.setId(id);
		
		String time = parser.getAttributeValue("", "time");
		extention.setTime(time);

		String vip = parser.getAttributeValue("", "is_vip");
		// Integer.parseInt throws on a null or non-numeric value; the catch keeps is_vip at 0 and
		// parsing goes on.
		try {
			int isVip = Integer.parseInt(vip);
			extention.setVip(isVip);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String role = parser.getAttributeValue("", "role_id");
		// On a missing or malformed value role_id stays at its default of 4.
		try {
			int role_id = Integer.parseInt(role);
			extention.setRole_id(role_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String magicId = parser.getAttributeValue("", "magicId");
		try {
			// An empty or absent magicId is skipped before parsing; a non-numeric one is dropped
			// silently, leaving 0.
			if(!TextUtils.isEmpty(magicId)) {
				extention.setMagicId(Integer.parseInt(magicId));
			}
		} catch (Exception e) {
			
		}
		
		Logger.i("FansXMPP", "time:" + time + ",rec:" + extention.toXML());
		
		return extention;

	}
}
