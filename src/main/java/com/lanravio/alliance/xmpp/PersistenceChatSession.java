/*
 * A chat session whose history is backed by the local message database and which keeps the
 * recent-conversation list in step with each new message. Opening a session marks the
 * participant's received messages read, clears the unread count of its recent entry and loads a
 * first page of up to MESSAGES_LIMIT stored messages. Later pages use the in-memory history size
 * as the offset, fetched either synchronously or on the client's executor, and reachEnd becomes
 * true once a fetch comes back empty.
 */
package com.lanravio.alliance.xmpp;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.db.entity.RecentMessage;
import com.lanravio.alliance.db.greendao.GDRecentMessage;
import com.lanravio.alliance.db.provider.ChatMessage;
import com.lanravio.alliance.db.provider.Contact;
import com.lanravio.alliance.db.provider.ContactDbHelper;
import com.lanravio.alliance.db.provider.MessageDbHelper;
import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.util.Utils;

import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

public class PersistenceChatSession extends ChatSession {

	public static final int MESSAGES_LIMIT = 11;
	private XmppClient client;
	private boolean reachEnd = false;

	PersistenceChatSession(XmppClient client, String participant) {
		super(client, participant);
		this.client = client;
		MessageDbHelper.DEFAULT_HELPER.updateReceivedMessagesStatusToRead(participant);
		GDRecentMessage msg = Utils.queryRencentMessage(StringUtils.parseBareAddress(participant));
		if (msg != null) {
			msg.setUnReadCount(0);
			Utils.update(msg);
		}
		List<ChatMessage> messages = fetchMoreHistoryMessages();
		for (int i = 0; i < messages.size(); i++) {
			ChatMessage message = messages.get(i);
			// Each row is pushed to the front in list order, so the last row of the fetched page
			// ends up first in the history.
			historyMessages.addFirst(message);
		}
		reachEnd = (messages.size() == 0);
	}

	protected void addToHistory(ChatMessage chatMessage) {
		super.addToHistory(chatMessage);
		// 按照participantId，去查找recentmessage

		GDRecentMessage recentMessage = Utils.queryRencentMessage(chatMessage.getParticipantId());
		// No summary exists yet for this participant, so one is built from the stored contact's
		// nickname and avatar and tagged with the current user's id.
		if (recentMessage == null) {
			// TODO 应该需要同步通讯录
			Logger.e("null:" + chatMessage.getParticipantId());
			Contact contact = ContactDbHelper.DEFAULT_HELPER.query(chatMessage.getParticipantId());
			recentMessage = new RecentMessage();
			recentMessage.setParticipantId(chatMessage.getParticipantId());
			recentMessage.setNickname(contact.getNickname());
			recentMessage.setAvatar(contact.getAvatar());
			recentMessage.setOwerId(FansApplaction.getInstance().getUser_2().getId());
		}

		// TODO 消息最近一条的类型，应该从消息持久化中查询一下。但应该存在查询不正确的时候
		recentMessage.setType(chatMessage.getContentType());
		// Image (1) and voice (2) messages get a placeholder body in the summary; any other type
		// keeps its text.
		if (chatMessage.getContentType() == 1) {
			recentMessage.setBody("[图片]");
		} else if (chatMessage.getContentType() == 2) {
			recentMessage.setBody("[语音]");
		} else {
			recentMessage.setBody(chatMessage.getBody());
		}
		recentMessage.setSendTime(chatMessage.getSendTime());
		Utils.insertOrUpdateRecentMessage(recentMessage);

		MessageDbHelper.DEFAULT_HELPER.insert(chatMessage);
	}

	public List<ChatMessage> fetchMoreHistoryMessages() {
		List<ChatMessage> historyMessages = getHistoryMessages();
		// The offset is the number of messages already held, so with 11 loaded the next query
		// skips those 11 and returns up to 11 more.
		int offset = historyMessages.size();
		List<ChatMessage> messages = MessageDbHelper.DEFAULT_HELPER.queryByContactJid(getParticipant(), offset,
				MESSAGES_LIMIT, false);
		return messages;
	}

	public void asynFetchMoreHistoryMessages(final XmppClient.XmppTaskHandler<List<ChatMessage>> handler) {
		client.getExecutor().execute(new Runnable() {
			public void run() {
				try {
					// The database query runs on the executor thread, while the history list is
					// changed only inside the runnable posted to the client's handler; the
					// callback runs there after the new rows are added.
					final List<ChatMessage> messages = fetchMoreHistoryMessages();
					reachEnd = (messages.size() == 0);
					client.getHandler().post(new Runnable() {
						public void run() {
							for (int i = 0; i < messages.size(); i++) {
								ChatMessage message = messages.get(i);
								historyMessages.addFirst(message);
							}
							if (handler != null) {
								handler.onTaskSuccessed(messages);
							}
						}
					});
				} catch (Exception e) {
					client.notifyTaskFailedOnMainThread(handler, e);
				}
			}
		});
	}

	public boolean hasMoveHistoryMessages() {
		return !reachEnd;
	}
}
