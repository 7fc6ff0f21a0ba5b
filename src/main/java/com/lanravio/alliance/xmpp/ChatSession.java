/*
 * Wraps one Smack Chat with a single participant JID and keeps an in-memory history of the
 * messages sent and received through it. Chats are reused through the static userChats map, so
 * sessions for the same JID on one ChatManager share a Chat. Outgoing messages are added to
 * history before the client sends them. Incoming ones on the current Chat are added, then handed
 * to the registered listeners on the client's handler. After each re-authentication the session
 * rebinds to a Chat on the new connection, and close detaches it from the client.
 */
package com.lanravio.alliance.xmpp;

import android.text.TextUtils;

import com.lanravio.alliance.db.provider.ChatMessage;
import com.lanravio.alliance.util.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

public class ChatSession implements org.jivesoftware.smack.MessageListener, XmppClient.AuthenticatedListener {

	private XmppClient client;
	/**
	 * Copy-on-write set: duplicates are ignored, and notification can iterate while listeners are
	 * added or removed.
	 */
	private final Set<MessageListener> listeners = new CopyOnWriteArraySet<MessageListener>();
	private String participant;
	private Chat chat;
	/**
	 * Every add method here locks on this list itself; @ messages are never added.
	 */
	protected LinkedList<ChatMessage> historyMessages = new LinkedList<ChatMessage>();
	/**
	 * Chats opened here, by ChatManager and JID (Smack keeps its own JID lookup private).
	 */
	private static final Map<ChatManager, Map<String, Chat>> userChats = new HashMap<ChatManager, Map<String, Chat>>();

	ChatSession(XmppClient client, String userJid) {
		super();
		this.client = client;
		this.chat = createChat(client.getConnection(), userJid);
		this.participant = userJid;
		client.addAuthenticatedListener(this);
	}

	protected void addHistoryMessages(List<ChatMessage> list) {
		if (list != null && list.size() > 0)
			synchronized (historyMessages) {
				this.historyMessages.addAll(list);
			}
	}

	private Chat createChat(XMPPConnection connection, String userJid) {
		ChatManager chatManager = connection.getChatManager();
		Map<String, Chat> chats;
		Chat chat;
		// Locking the shared map makes concurrent sessions for one JID get the same Chat instead
		// of creating two.
		synchronized (userChats) {
			chats = userChats.get(chatManager);
			if (chats == null)
				userChats.put(chatManager, chats = new HashMap<String, Chat>());
			chat = chats.get(userJid);
			if (chat == null) {
				Logger.i("create chat with userJid:" + userJid);
				// Created without a listener; this session attaches itself below, whether the Chat
				// is new or reused.
				chat = chatManager.createChat(userJid, (org.jivesoftware.smack.MessageListener) null);
				chats.put(userJid, chat);
			} else {
				Logger.i("has  chat with userJid:" + userJid);
			}
		}
		chat.addMessageListener(this);
		return chat;
	}

	public String getThreadID() {
		return chat.getThreadID();
	}

	public String getParticipant() {
		return participant;
	}

	public void sendMessage(final ChatMessage chatMesssage) {
		// The participant id is stored as the bare JID, without any resource part.
		chatMesssage.setParticipantId(StringUtils.parseBareAddress(participant));
		Message message = chatMesssage.toMessage();
		message.setThread(getThreadID());
		// The packet id becomes the message id, linking the history entry to the sent packet.
		chatMesssage.setId(message.getPacketID());
		addToHistory(chatMesssage);
		client.sendMessage(message);
	}
	
	/**
	 * 发送消息。
	 * 
	 * @param body
	 *            消息的文本内容。
	 * @return 返回消息对象--{@link ChatMessage}。
	 */
	public ChatMessage sendMessage(String body) {
		return sendMessage(body, 0);
	}

	public ChatMessage sendMessage(String body, int contentType) {
		// Missing authentication is only logged; the message is still built and sent.
		if (!client.isAuthenticated()) {
			Logger.e("xmpp client is not authenticated.");
		}
		Message message = new Message(chat.getParticipant(), Message.Type.chat);
		message.setThread(chat.getThreadID());
		if (TextUtils.isEmpty(message.getTo())) {
			message.setTo(this.participant);
		}
		if (TextUtils.isEmpty(message.getFrom())) {
			message.setFrom(client.getOwerJid());
		}
		// The body goes out as JSON together with its content type; the single-argument overload
		// uses type 0.
		ChatMessage.JsonBody jsonBody = new ChatMessage.JsonBody(contentType, body, 0);
		message.setBody(jsonBody.toJson());
		// Status 0 marks outgoing messages, and processMessage uses 3 for incoming ones; an @
		// message yields null, so this method can return null.
		ChatMessage chatMessage = this.toChatMessage(message, 0);
		if (chatMessage != null)
			addToHistory(chatMessage);
		client.sendMessage(message);
		return chatMessage;
	}

	protected ChatMessage toChatMessage(Message message, int status) {
		ChatMessage chatMessage = new ChatMessage(message);
		if (chatMessage.isAt())
			chatMessage = null;
		else
			chatMessage.setStatus(status);
		return chatMessage;
	}

	protected void addToHistory(ChatMessage chatMessage) {
		if (!chatMessage.isAt())
			synchronized (historyMessages) {
				historyMessages.add(chatMessage);
			}
	}

	public void addMessageListener(MessageListener listener) {
		if (listener != null)
			listeners.add(listener);
	}

	public void removeMessageListener(MessageListener listener) {
		listeners.remove(listener);
	}

	public Collection<MessageListener> getListeners() {
		return Collections.unmodifiableCollection(listeners);
	}

	public PacketCollector createCollector() {
		return chat.createCollector();
	}

	@Override
	public void processMessage(Chat c, Message message) {
		// Only the current Chat counts, so callbacks from a Chat this session was attached to
		// before a re-login are ignored.
		if (c.equals(chat)) {
			final ChatMessage chatMessage = this.toChatMessage(message, 3);
			if (chatMessage != null)
				addToHistory(chatMessage);
			if (chatMessage != null)
				client.getHandler().post(new Runnable() {
					@Override
					public void run() {
						notifyMessageReceived(chatMessage);
					}
				});
		}
	}

	protected void notifyMessageReceived(ChatMessage chatMessage) {
		for (MessageListener listener : listeners) {
			listener.processMessage(this, chatMessage);
		}
	}

	public List<ChatMessage> getHistoryMessages() {
		// Returns the live list that the add methods change under its own lock, not a copy.
		return historyMessages;
	}

	public void close() {
		client.removeAuthenticatedListener(this);
		listeners.clear();
		client.closeChat(this);
	}

	void removeMessageListener() {
		chat.removeMessageListener(this);
	}

	@Override
	public void onAuthenticated(XMPPConnection connection) {
		Logger.i("reset chat because user relogin");
		// Rebinds to the participant's Chat on the new connection's ChatManager, creating it if
		// that manager has none yet.
		chat = createChat(connection, this.participant);
	}
}
