/*
 * Builds an IQ whose child is an empty <query xmlns="fs:post"> carrying post, reply and channel
 * ids as escaped attributes, each left out when null, plus a newflag attribute. The setters must
 * be called before Smack asks for the child XML.
 */
package com.lanravio.alliance.xmpp.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class PostReply extends IQ {
	
	private String postid;
	private String replyid;
	private String channelid;
	/**
	 * Shared by every instance and never reassigned here, so each request carries newflag="yes",
	 * appended without escaping.
	 */
	private static String newflag = "yes";
	
	public String getPostid() {
		return postid;
	}
	public void setPostid(String postid) {
		this.postid = postid;
	}
	public String getReplyid() {
		return replyid;
	}
	public void setReplyid(String replyid) {
		this.replyid = replyid;
	}
	public String getChannelid() {
		return channelid;
	}
	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}
	
	@Override
	public String getChildElementXML() {
		StringBuilder buff = new StringBuilder();
		buff.append("<query xmlns=\"fs:post\"");
		if (postid != null) {
			buff.append(" postid=\"").append(StringUtils.escapeForXML(postid)).append("\"");
		}
		if (replyid != null) {
			buff.append(" replyid=\"").append(StringUtils.escapeForXML(replyid)).append("\"");
		}
		if (channelid != null) {
			buff.append(" channelid=\"").append(StringUtils.escapeForXML(channelid)).append("\"");
		}
		buff.append(" newflag=\"").append(newflag).append("\"");
		buff.append(">");
		buff.append("</query>");
		return buff.toString();
	}
}
