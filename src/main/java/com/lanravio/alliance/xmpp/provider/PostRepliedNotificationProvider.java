/*
 * Builds a PostRepliedNotification from the attributes of an incoming element, passing each named
 * attribute to the matching setter. Values are kept as the raw strings the parser returns, and an
 * absent attribute leaves the field null. The parser is never advanced, so no child content is
 * read and the parser stays on the start tag.
 */
package com.lanravio.alliance.xmpp.provider;

import com.lanravio.alliance.xmpp.packet.PostRepliedNotification;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class PostRepliedNotificationProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		// Attributes can only be read while the parser is on the start tag of the element being
		// parsed.
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException(
					"Parser not in proper position, or bad XML.");
		}
		
		PostRepliedNotification notifycation = new PostRepliedNotification();
		
		// A null namespace tells XmlPullParser to match the attribute by name alone, without
		// checking its namespace.
		String postid = parser.getAttributeValue(null, "postid");
		notifycation.setPostid(postid);
		
		String replyid = parser.getAttributeValue(null, "replyid");
		notifycation.setReplyid(replyid);
		
		String pstrplyid = parser.getAttributeValue(null, "pstrplyid");
		notifycation.setPstrplyid(pstrplyid);
		
		String replyUserID = parser.getAttributeValue(null, "replyUserID");
		notifycation.setReplyUserID(replyUserID);
		
		// The attribute name and the field name are spelled differently, so renaming either side
		// alone breaks the match with what toXML writes.
		String repolyNickname = parser.getAttributeValue(null, "replyNickname");
		notifycation.setRepolyNickname(repolyNickname);
		
		String replyAvatar = parser.getAttributeValue(null, "replyAvatar");
		notifycation.setReplyAvatar(replyAvatar);
		
		String replyTime = parser.getAttributeValue(null, "replyTime");
		notifycation.setReplyTime(replyTime);
		
		String replySummary = parser.getAttributeValue(null, "replySummary");
		notifycation.setReplySummary(replySummary);
		
		String channelID = parser.getAttributeValue(null, "channelID");
		notifycation.setChannelID(channelID);
		
		String postTime = parser.getAttributeValue(null, "postTime");
		notifycation.setPostTime(postTime);
		
		// Counts stay as text with no number parsing, so a malformed value is stored unchanged.
		String replyTimes = parser.getAttributeValue(null,
				"replyTimes");
		notifycation.setReplyTimes(replyTimes);
		
		String praiseTimes = parser.getAttributeValue(null, "praiseTimes");
		notifycation.setPraiseTimes(praiseTimes);
		
		String title = parser.getAttributeValue(null, "title");
		notifycation.setTitle(title);
		
		String data = parser.getAttributeValue(null, "data");
		notifycation.setData(data);
		
		String bigImg = parser.getAttributeValue(null, "bigImg");
		notifycation.setBigImg(bigImg);
		
		String smallImg = parser.getAttributeValue(null, "smallImg");
		notifycation.setSmallImg(smallImg);
		
		String feeling = parser.getAttributeValue(null, "feeling");
		notifycation.setFeeling(feeling);
		
		String albumLogo = parser.getAttributeValue(null, "albumLogo");
		notifycation.setAlbumLogo(albumLogo);
		
		// The attribute name is all lowercase, unlike the camel-cased names around it, and
		// attribute lookup is case-sensitive.
		String songId = parser.getAttributeValue(null, "songid");
		notifycation.setSongid(songId);
		
		String singers = parser.getAttributeValue(null, "singers");
		notifycation.setSingers(singers);
		
		String songname = parser.getAttributeValue(null, "songname");
		notifycation.setSongname(songname);
		
		String post_audio = parser.getAttributeValue(null, "post_audio");
		notifycation.setPost_audio(post_audio);
		
		String duration = parser.getAttributeValue(null, "duration");
		notifycation.setDuration(duration);
		
		// Kept as the raw text; toXML writes it back only when it is non-null.
		String newflag = parser.getAttributeValue(null, "newflag");
		notifycation.setNewflag(newflag);
		
		String reply_type = parser.getAttributeValue(null, "reply_type");
		notifycation.setReply_type(reply_type);
		
		String post_hate = parser.getAttributeValue(null, "post_hate");
		notifycation.setPost_hate(post_hate);

		return notifycation;

	}
}
