/*
 * Carries a post-reply notification as a Smack packet extension, reusing the fields of the
 * GDPostRepliedNotification entity it extends. PostRepliedNotificationProvider builds one from an
 * incoming element's attributes. The copy constructor turns a stored entity into this type so it
 * can be serialized. toXML writes each non-null field it covers as an XML-escaped attribute on an
 * empty element.
 */
package com.lanravio.alliance.xmpp.packet;

import com.lanravio.alliance.db.greendao.GDPostRepliedNotification;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public class PostRepliedNotification extends GDPostRepliedNotification implements
		PacketExtension {

	public static final String NAMESPACE = "query";
	public static final String ELEMENT_NAME = "fs:post";

	public PostRepliedNotification() {
	}

	/**
	 * The entity's values are read through its getters and passed to the superclass constructor by
	 * position, so any change to that constructor's parameter order must be mirrored here or
	 * fields get swapped.
	 */
	public PostRepliedNotification(GDPostRepliedNotification r) {
		super(r.getMessageId(), r.getPostid(), r.getReplyid(), r.getPstrplyid(), r.getReplyUserID(), r.getRepolyNickname(),
				r.getReplyAvatar(), r.getReplyTime(), r.getReplySummary(), r.getChannelID(), r.getPostTime(),
				r.getReplyTimes(), r.getPraiseTimes(), r.getTitle(), r.getData(), r.getBigImg(), r.getSmallImg(),
				r.getFeeling(), r.getAlbumLogo(), r.getSingers(), r.getSongname(), r.getSongid(), r.getNewflag(),
				r.getPost_audio(), r.getDuration(), r.getOwerId(), r.getReply_type(), r.getPost_hate());
	}

	@Override
	public String getReply_type() {
		return super.getReply_type();
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String toXML() {
		StringBuilder buff = new StringBuilder();
		// The tag name comes from NAMESPACE and the xmlns value from ELEMENT_NAME, so the output
		// is <query xmlns="fs:post" ...>, not the pair that getElementName and getNamespace
		// report.
		buff.append("<").append(NAMESPACE).append(" xmlns=\"")
				.append(ELEMENT_NAME).append("\"");
		// Fields are the entity's inherited fields; a null one is left out instead of being
		// written as an empty attribute. replyUserID, replyTimes, praiseTimes, smallImg, songid
		// and post_hate are read by the provider but have no branch here.
		if (postid != null) {
			buff.append(" postid=\"").append(escape(postid)).append("\"");
		}
		if (replyid != null) {
			buff.append(" replyid=\"").append(escape(replyid)).append("\"");
		}
		if (pstrplyid != null) {
			buff.append(" pstrplyid=\"").append(escape(pstrplyid)).append("\"");
		}
		if (title != null) {
			buff.append(" title=\"").append(escape(title)).append("\"");
		}
		if (data != null) {
			buff.append(" data=\"").append(escape(data)).append("\"");
		}
		if (replyAvatar != null) {
			buff.append(" replyAvatar=\"").append(escape(replyAvatar)).append("\"");
		}
		if (albumLogo != null) {
			buff.append(" albumLogo=\"").append(escape(albumLogo)).append("\"");
		}
		// Written as "replyNickname", the attribute name the provider reads.
		if (repolyNickname != null) {
			buff.append(" replyNickname=\"").append(escape(repolyNickname))
					.append("\"");
		}
		if (channelID != null) {
			buff.append(" channelID=\"").append(escape(channelID)).append("\"");
		}
		if (replySummary != null) {
			buff.append(" replySummary=\"").append(escape(replySummary)).append("\"");
		}
		if (postTime != null) {
			buff.append(" postTime=\"").append(escape(postTime)).append("\"");
		}
		if (replyTime != null) {
			buff.append(" replyTime=\"").append(escape(replyTime)).append("\"");
		}
		if (songname != null) {
			buff.append(" songname=\"").append(escape(songname)).append("\"");
		}
		if (singers != null) {
			buff.append(" singers=\"").append(escape(singers)).append("\"");
		}
		if (feeling != null) {
			buff.append(" feeling=\"").append(escape(feeling)).append("\"");
		}
		if (bigImg != null) {
			buff.append(" bigImg=\"").append(escape(bigImg)).append("\"");
		}
		if (newflag != null) {
			buff.append(" newflag=\"").append(escape(newflag)).append("\"");
		}
		if (post_audio != null) {
			buff.append(" post_audio=\"").append(escape(post_audio)).append("\"");
		}
		if (duration != null) {
			buff.append(" duration=\"").append(escape(duration)).append("\"");
		}
		if (reply_type != null) {
			buff.append(" reply_type=\"").append(escape(reply_type)).append("\"");
		}
		buff.append(">");
		buff.append("</").append(NAMESPACE).append(">");
		return buff.toString();
	}

	/**
	 * String.valueOf lets non-String fields be escaped too; callers test for null first because
	 * String.valueOf on null yields the text "null".
	 */
	private static String escape(Object value) {
		return StringUtils.escapeForXML(String.valueOf(value));
	}

}
