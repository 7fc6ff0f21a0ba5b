/*
 * Wraps one multi-user chat room, joined with the user's id as nickname, and turns Smack packets
 * into ChatMessage lines and member events for the screens. muc() builds the MultiUserChat and its
 * listeners lazily, so join() or create() must run first, on a network thread; both record the
 * stream id so that a second join on the same stream is skipped. Incoming lines raise lastStamp on
 * the packet thread. On the main thread they are then deduplicated, kept in a bounded recent list
 * and passed on, so a listener set later can replay them. Subchief changes are tracked from raw
 * presences in the affiliations map.
 */
package com.lanravio.alliance.xmpp;

import com.lanravio.alliance.db.provider.ChatMessage;
import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.xmpp.packet.MessageSenderExtention;

import java.util.Date;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.jivesoftware.smackx.packet.MUCAdmin;
import org.jivesoftware.smackx.packet.MUCUser;

/**
 * A union chat room (one MUC, nickname = user id). Messages and member events reach the listeners
 * on the main thread; a listener set later first gets the recent lines (room history included).
 */
public class ChatRoom {

	/**
	 * Receives each room line on the main thread, including the stored recent lines replayed when
	 * it is installed.
	 */
	public interface MessageListener {
		void onMessageReceived(ChatMessage chatMessage);
	}

	/**
	 * Member events by nickname, delivered on the main thread; the two subchief callbacks come
	 * from onPresence and every other callback from StatusRelay.
	 */
	public interface RoomUserStatusListener {
		void voiceRevoked(String nick);

		void voiceGranted(String nick);

		void ownershipRevoked(String nick);

		void ownershipGranted(String nick);

		void subchiefGranted(String nick);

		void subchiefRevoked(String nick);

		void nicknameChanged(String oldNick, String newNick);

		void membershipRevoked(String nick);

		void membershipGranted(String nick);

		void left(String nick);

		void kicked(String nick, String actor, String reason);

		void joined(String nick);

		void banned(String nick, String actor, String reason);

		void adminRevoked(String nick);

		void adminGranted(String nick);
	}

	/**
	 * Upper bound on recent: with 50 lines stored, a 51st pushes out the oldest.
	 */
	private static final int RECENT_LIMIT = 50;
	/**
	 * Affiliation value compared in onPresence and sent by grantSubchief.
	 */
	private static final String SUBCHIEF = "subchief";

	/**
	 * Supplies the connection, the worker pool, the serial send queue and the main-thread handler.
	 */
	protected final XmppClient client;
	private final String user;
	private final String roomJid;
	private MultiUserChat muc;
	/**
	 * Connection id of the stream the room was last joined or created on; join() skips when it
	 * matches the current stream, and leaveRoom() clears it.
	 */
	private String joinedStream;
	/**
	 * Largest send time among received lines, passed to Date and so treated as milliseconds; once
	 * nonzero, the next join asks for history since then instead of the last 20 stanzas.
	 */
	private long lastStamp;
	/**
	 * Read and written on the main thread; null means lines are only stored.
	 */
	private MessageListener messageListener;
	/**
	 * Read only inside main-thread runnables; null silences status events.
	 */
	private RoomUserStatusListener statusListener;
	/** 最近的消息，只在主线程访问 */
	private final LinkedList<ChatMessage> recent = new LinkedList<ChatMessage>();
	/** nick -> affiliation, to notice subchief changes */
	private final Map<String, String> affiliations = new ConcurrentHashMap<String, String>();

	/**
	 * Builds no MultiUserChat and does no network work; that waits for join() or create().
	 */
	ChatRoom(XmppClient client, String user, String roomJid) {
		this.client = client;
		this.user = user;
		this.roomJid = roomJid;
	}

	/**
	 * Creates the MultiUserChat on first use and registers the message, participant-presence and
	 * status listeners then; later calls reuse the same instance and its listeners.
	 */
	private MultiUserChat muc() {
		if (muc == null) {
			muc = new MultiUserChat(client.getConnection(), roomJid);
			muc.addMessageListener(new PacketListener() {
				public void processPacket(Packet packet) {
					Message message = (Message) packet;
					// Only messages with a body become chat lines; body-less messages are ignored.
					if (message.getBody() != null)
						onMessageReceived(toChatMessage(message));
				}
			});
			muc.addParticipantListener(new PacketListener() {
				public void processPacket(Packet packet) {
					onPresence((Presence) packet);
				}
			});
			muc.addParticipantStatusListener(new StatusRelay());
		}
		return muc;
	}

	/** Joins (again after a new login), asking only for the history not yet seen. */
	synchronized void join() throws XMPPException {
		// The connection id names the current stream: after a reconnect it differs, so a room
		// Smack still reports as joined is joined again.
		String stream = client.getConnection().getConnectionID();
		if (isJoined() && stream != null && stream.equals(joinedStream))
			return;
		// Example: after lines up to stamp T have arrived, a rejoin asks for history since T; on a
		// first join (lastStamp 0) it asks for the last 20 stanzas.
		DiscussionHistory history = new DiscussionHistory();
		if (lastStamp > 0)
			history.setSince(new Date(lastStamp));
		else
			history.setMaxStanzas(20);
		muc().join(user, null, history, SmackConfiguration.getPacketReplyTimeout());
		// Set only after join returns, so a failed join leaves the previous stream id and a retry
		// will try again.
		joinedStream = stream;
	}

	/** Creates the room with this user as owner: persistent, named after the description. */
	synchronized void create(String description) throws XMPPException {
		// Going through muc() also installs the listeners before the room is joined.
		MultiUserChat room = muc();
		// Smack's create() reads only the last <status/> of the join presence, which loses the
		// server's 201 behind 110; joining a room nobody holds makes this user its owner, so the
		// room's owner list tells whether the room was made here.
		DiscussionHistory none = new DiscussionHistory();
		// Zero stanzas of history, as the creator needs no backlog.
		none.setMaxStanzas(0);
		room.join(user, null, none, SmackConfiguration.getPacketReplyTimeout());
		// Asks the room for its owner list; the user counts as owner when any item's JID has the
		// user's id as its local part.
		MUCAdmin query = new MUCAdmin();
		query.setTo(roomJid);
		query.setType(IQ.Type.GET);
		query.addItem(new MUCAdmin.Item("owner", null));
		Packet reply = client.request(query);
		// Stays false for an error reply or a reply of another type, which is then treated as a
		// room that already exists.
		boolean owner = false;
		if (reply instanceof MUCAdmin && reply.getError() == null) {
			for (java.util.Iterator<MUCAdmin.Item> it = ((MUCAdmin) reply).getItems(); it.hasNext();)
				owner |= user.equals(StringUtils.parseName(it.next().getJid()));
		}
		// A room someone else owns is left again and reported as existing, so createRoom fails
		// without touching its configuration.
		if (!owner) {
			room.leave();
			throw new XMPPException("room " + roomJid + " already exists");
		}
		// Answers the server's configuration form: persistent room, plus the description as room
		// name when one is given.
		Form form = room.getConfigurationForm().createAnswerForm();
		form.setAnswer("muc#roomconfig_persistentroom", true);
		if (description != null)
			form.setAnswer("muc#roomconfig_roomname", description);
		room.sendConfigurationForm(form);
		// Marks the current stream as joined, so a later join() on it returns at once.
		joinedStream = client.getConnection().getConnectionID();
	}

	boolean isJoined() {
		// False until muc() has run; after that, Smack's own joined flag.
		return muc != null && muc.isJoined();
	}

	/** Leaves the MUC itself. */
	synchronized void leaveRoom() {
		if (isJoined())
			muc.leave();
		// Cleared even when not joined, so the next join() always goes to the server.
		joinedStream = null;
	}

	/**
	 * A screen is done with the room. The user's own union room (persistent) stays joined and keeps
	 * storing messages; a visited or managed room is left.
	 */
	public void leave() {
		// A PersistenceChatRoom returns here and stays joined; any other room is left on a worker
		// thread, since leaving sends a presence.
		if (this instanceof PersistenceChatRoom)
			return;
		client.getExecutor().execute(new Runnable() {
			public void run() {
				leaveRoom();
			}
		});
	}

	public String getRoomName() {
		return StringUtils.parseName(roomJid);
	}

	public Message createMessage(String text) {
		Message message = new Message(roomJid, Message.Type.groupchat);
		// The text is wrapped as a TEXT JsonBody and serialized into the body of a groupchat
		// message addressed to the room.
		message.setBody(new ChatMessage.JsonBody(ChatMessage.ContentType.TEXT, text, 0).toJson());
		return message;
	}

	public void sendMessage(Message message) {
		// Only queued on the client's serial network thread; nothing confirms delivery here.
		client.send(message);
	}

	public void sendMessage(String text) {
		sendMessage(createMessage(text));
	}

	private ChatMessage toChatMessage(Message message) {
		// Copies the sender extension's fields onto the line, with the magic id added only when it
		// is positive.
		ChatMessage chatMessage = new ChatMessage(message);
		MessageSenderExtention sender = (MessageSenderExtention) message.getExtension("usr",
				MessageSenderExtention.NAMESPACE);
		if (sender != null) {
			chatMessage.addExtension(ChatMessage.Extension.ID, sender.getId());
			chatMessage.addExtension(ChatMessage.Extension.NICK, sender.getNick());
			chatMessage.addExtension(ChatMessage.Extension.AVATAR, sender.getAvatar());
			chatMessage.addExtension(ChatMessage.Extension.SEND_TIME, sender.getTime());
			if (sender.getMagicId() > 0)
				chatMessage.addExtension(ChatMessage.Extension.MAGIC_ID, String.valueOf(sender.getMagicId()));
			chatMessage.addExtension(ChatMessage.Extension.ROLE_ID, String.valueOf(sender.getRole_id()));
			chatMessage.addExtension(ChatMessage.Extension.IS_VIP, String.valueOf(sender.getIsVip()));
		}
		// Without a sender id, the id falls back to the resource of the from address, which in a
		// room is the sender's nickname.
		if (chatMessage.getExtension(ChatMessage.Extension.ID) == null)
			chatMessage.addExtension(ChatMessage.Extension.ID, StringUtils.parseResource(message.getFrom()));
		return chatMessage;
	}

	/** Called for each line of the room (history too); delivers it on the main thread. */
	void onMessageReceived(final ChatMessage chatMessage) {
		// Runs on the packet thread; taking the max keeps lastStamp from moving back when older
		// history arrives after newer lines.
		lastStamp = Math.max(lastStamp, chatMessage.getSendTime());
		client.getHandler().post(new Runnable() {
			public void run() {
				// History since the last stamp's second repeats the lines already received.
				for (ChatMessage m : recent)
					if (m.getId() != null && m.getId().equals(chatMessage.getId()))
						return;
				// Example: with 50 lines held, adding one makes 51 > 50, so the oldest is dropped
				// and 50 remain.
				recent.add(chatMessage);
				if (recent.size() > RECENT_LIMIT)
					recent.removeFirst();
				// With no listener set, the line is still stored and will be replayed to the next
				// listener.
				if (messageListener != null)
					messageListener.onMessageReceived(chatMessage);
			}
		});
	}

	/** Call on the main thread. */
	public void setMessageListener(MessageListener listener) {
		// Replays every stored line at once, oldest first, from a copy of recent; later lines
		// arrive through onMessageReceived.
		this.messageListener = listener;
		if (listener != null) {
			for (ChatMessage message : new LinkedList<ChatMessage>(recent))
				listener.onMessageReceived(message);
		}
	}

	public void setRoomUserStatusListener(RoomUserStatusListener listener) {
		this.statusListener = listener;
	}

	public void grantOwnership(String userId, XmppClient.XmppTaskHandler<Void> h) {
		grant("owner", userId, h);
	}

	public void grantSubchief(String userId, XmppClient.XmppTaskHandler<Void> h) {
		grant(SUBCHIEF, userId, h);
	}

	public void grantAdmin(String userId, XmppClient.XmppTaskHandler<Void> h) {
		grant("admin", userId, h);
	}

	public void grantMembership(String userId, XmppClient.XmppTaskHandler<Void> h) {
		grant("member", userId, h);
	}

	private void grant(final String affiliation, String userId, final XmppClient.XmppTaskHandler<Void> h) {
		// A bare user id gets the service name as its domain, while an id containing @ is used as
		// is; for example, u1 on service s becomes u1@s.
		final String jid = userId.contains("@") ? userId : userId + "@" + client.getServiceName();
		client.getExecutor().execute(new Runnable() {
			public void run() {
				try {
					MUCAdmin iq = new MUCAdmin();
					iq.setTo(roomJid);
					iq.setType(IQ.Type.SET);
					// An item with the affiliation and no role; the SET asks the room to give the
					// JID that affiliation.
					MUCAdmin.Item item = new MUCAdmin.Item(affiliation, null);
					item.setJid(jid);
					iq.addItem(item);
					Packet reply = client.request(iq);
					// An error reply becomes an XMPPException so that refusals also reach the
					// handler's failure path, as does the exception request() throws when no reply
					// arrives.
					if (reply.getError() != null)
						throw new XMPPException(reply.getError());
					client.notifySuccess(h, null);
				} catch (Exception e) {
					Logger.e("grant " + affiliation + " to " + jid + " failed: " + e);
					client.notifyTaskFailedOnMainThread(h, e);
				}
			}
		});
	}

	/** Subchief is the server's own affiliation: Smack reports no event for it. */
	private void onPresence(Presence presence) {
		// In a room, the resource of the from address is the occupant's nickname.
		String nick = StringUtils.parseResource(presence.getFrom());
		MUCUser mucUser = (MUCUser) presence.getExtension("x", "http://jabber.org/protocol/muc#user");
		// Leaving, or a presence without a muc#user item, forgets the nickname, so the next
		// presence from it is a first sighting and raises no event.
		if (presence.getType() == Presence.Type.unavailable || mucUser == null || mucUser.getItem() == null) {
			affiliations.remove(nick);
			return;
		}
		String now = mucUser.getItem().getAffiliation();
		// The first presence for a nickname only records its affiliation. Example: member then
		// subchief fires subchiefGranted, subchief then admin fires subchiefRevoked, and member
		// then admin fires nothing here.
		String before = affiliations.put(nick, now);
		if (before == null || before.equals(now))
			return;
		if (SUBCHIEF.equals(now))
			post(nick, true);
		else if (SUBCHIEF.equals(before))
			post(nick, false);
	}

	private void post(final String nick, final boolean granted) {
		// Posted to the main thread, and the listener is checked there, so it may be set or
		// cleared in the meantime.
		client.getHandler().post(new Runnable() {
			public void run() {
				if (statusListener == null)
					return;
				if (granted)
					statusListener.subchiefGranted(nick);
				else
					statusListener.subchiefRevoked(nick);
			}
		});
	}

	/** Smack's participant events, by nickname, on the main thread (moderator events dropped). */
	private class StatusRelay implements ParticipantStatusListener {

		/**
		 * Resolves the occupant JID to its nickname on the main thread and skips the event when no
		 * status listener is set at that moment.
		 */
		private void relay(final String participant, final Event event) {
			client.getHandler().post(new Runnable() {
				public void run() {
					if (statusListener != null)
						event.fire(statusListener, StringUtils.parseResource(participant));
				}
			});
		}

		public void joined(String p) {
			relay(p, new Event() { void fire(RoomUserStatusListener l, String n) { l.joined(n); } });
		}

		public void left(String p) {
			relay(p, new Event() { void fire(RoomUserStatusListener l, String n) { l.left(n); } });
		}

		public void kicked(String p, final String actor, final String reason) {
			relay(p, new Event() { void fire(RoomUserStatusListener l, String n) { l.kicked(n, actor, reason); } });
		}

		public void voiceGranted(String p) {
			relay(p, new Event() { void fire(RoomUserStatusListener l, String n) { l.voiceGranted(n); } });
		}

		public void voiceRevoked(String p) {
			relay(p, new Event() { void fire(RoomUserStatusListener l, String n) { l.voiceRevoked(n); } });
		}

		public void banned(String p, final String actor, final String reason) {
			relay(p, new Event() { void fire(RoomUserStatusListener l, String n) { l.banned(n, actor, reason); } });
		}

		public void membershipGranted(String p) {
			relay(p, new Event() { void fire(RoomUserStatusListener l, String n) { l.membershipGranted(n); } });
		}

		public void membershipRevoked(String p) {
			relay(p, new Event() { void fire(RoomUserStatusListener l, String n) { l.membershipRevoked(n); } });
		}

		public void moderatorGranted(String p) {
		}

		public void moderatorRevoked(String p) {
		}

		public void ownershipGranted(String p) {
			relay(p, new Event() { void fire(RoomUserStatusListener l, String n) { l.ownershipGranted(n); } });
		}

		public void ownershipRevoked(String p) {
			relay(p, new Event() { void fire(RoomUserStatusListener l, String n) { l.ownershipRevoked(n); } });
		}

		public void adminGranted(String p) {
			relay(p, new Event() { void fire(RoomUserStatusListener l, String n) { l.adminGranted(n); } });
		}

		public void adminRevoked(String p) {
			relay(p, new Event() { void fire(RoomUserStatusListener l, String n) { l.adminRevoked(n); } });
		}

		/**
		 * The listener gets the old nickname, taken from the occupant JID, together with the new
		 * one.
		 */
		public void nicknameChanged(String p, final String newNick) {
			relay(p, new Event() { void fire(RoomUserStatusListener l, String n) { l.nicknameChanged(n, newNick); } });
		}
	}

	/**
	 * One status callback captured as an object, so relay can post it and apply it to whichever
	 * listener is set when it runs.
	 */
	private abstract static class Event {
		abstract void fire(RoomUserStatusListener listener, String nick);
	}
}
