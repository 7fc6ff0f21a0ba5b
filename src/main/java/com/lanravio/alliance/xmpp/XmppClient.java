/*
 * Owns the single XMPP connection, its worker threads and a main-thread handler, and carries
 * login, registration, chats, rooms and reconnection. Ordered network work (login, register,
 * sends, room tasks) runs on the single-thread serial executor; ChatRoom and Roster use the cached
 * pool. Results and listener callbacks are posted through the main-looper handler. A successful
 * login runs onAuthenticated, which attaches the roster, replaces the keep-alive thread, rejoins
 * the rooms saved per user in preferences and notifies listeners. An error close starts a
 * reconnection thread unless the server reports a conflict.
 */
package com.lanravio.alliance.xmpp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.FansConstasts;
import com.lanravio.alliance.User;
import com.lanravio.alliance.activity.LoginActivity;
import com.lanravio.alliance.db.provider.ChatMessage;
import com.lanravio.alliance.db.provider.MessageDbHelper;
import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.xmpp.packet.MessageSenderExtention;
import com.lanravio.alliance.xmpp.packet.RegisterExtend;
import com.lanravio.alliance.xmpp.provider.MessageSenderExtensionProvider;
import com.lanravio.alliance.xmpp.provider.PostRepliedNotificationProvider;
import com.lanravio.alliance.xmpp.provider.RegisterExtendProvider;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.jivesoftware.smackx.provider.DelayInfoProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Owner of the app's one XMPP connection (reused across reconnects), its worker threads and a
 * main-thread handler. Every callback to the screens runs on the main thread.
 * Server address: system properties fans.xmpp.host, fans.xmpp.port, fans.xmpp.domain, defaulting
 * to FansConstasts.
 */
public class XmppClient {

	public interface AuthenticatedListener {
		void onAuthenticated(XMPPConnection connection);
	}

	/**
	 * Invoked only through notifySuccess and notifyTaskFailedOnMainThread, which post to the main
	 * thread and skip a null handler.
	 */
	public interface XmppTaskHandler<T> {
		void onTaskSuccessed(T result);

		void onTaskFailed(Exception e);
	}

	/**
	 * Told once per sendMessage call whether the packet was written; not being authenticated also
	 * counts as a failure.
	 */
	public interface MessageSendListener {
		void onMessageSendSuccessful(ChatMessage message);

		void onMessageSendFailed(ChatMessage message);
	}

	public interface ConnectionConnectedListener {
		void onConnectionConnected(XMPPConnection connection);
	}

	/**
	 * Resource part of every login JID.
	 */
	private static final String RESOURCE = "fans";
	/** 与LoginActivity相同的密码 */
	private static final String DEFAULT_PASSWORD = "888888";
	/**
	 * Preferences file holding, per user id, the set of room ids to rejoin after login.
	 */
	private static final String ROOMS_PREFS = "xmpp_joined_rooms";

	private final Context context;
	private final XMPPConnection connection;
	/** 网络操作按顺序执行 */
	private static final ThreadFactory DAEMON = new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "xmpp worker");
			t.setDaemon(true);
			return t;
		}
	};
	/**
	 * One thread: tasks queued here run one at a time, in submission order.
	 */
	private final ExecutorService serial = Executors.newSingleThreadExecutor(DAEMON);
	/**
	 * Unbounded pool for work that does not wait in the serial queue, such as ChatRoom leave and
	 * grant and Roster follow and unFollow.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool(DAEMON);
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final List<AuthenticatedListener> authenticatedListeners = new CopyOnWriteArrayList<AuthenticatedListener>();
	private final List<ConnectionConnectedListener> connectedListeners = new CopyOnWriteArrayList<ConnectionConnectedListener>();
	private final List<MessageSendListener> sendListeners = new CopyOnWriteArrayList<MessageSendListener>();
	/**
	 * Chat sessions by bare JID, guarded by synchronizing on the map.
	 */
	private final Map<String, ChatSession> chats = new HashMap<String, ChatSession>();
	/**
	 * Rooms the user keeps joined, by full room JID, guarded by synchronizing on the map.
	 */
	private final Map<String, PersistenceChatRoom> persistentRooms = new HashMap<String, PersistenceChatRoom>();

	/**
	 * Credentials from the last login call, volatile because workers and connection callbacks read
	 * them; cleared on a conflict.
	 */
	private volatile String userId;
	private volatile String password;
	/**
	 * Set by shutdown so that startReconnection refuses; reset when ensureConnected opens a new
	 * connection.
	 */
	private volatile boolean disconnecting;
	private Roster roster;
	private NotificationManager notificationManager;
	private KeepAliveThread keepAliveThread;
	private ReconnectionThread reconnectionThread;

	private final ConnectionListener connectionListener = new ConnectionListener() {
		@Override
		public void connectionClosed() {
			Logger.i("xmpp connection closed");
		}

		@Override
		public void connectionClosedOnError(Exception e) {
			Logger.e("xmpp connection closed on error: " + e);
			StreamError error = e instanceof XMPPException ? ((XMPPException) e).getStreamError() : null;
			// The credentials are dropped so that connect() will not sign in again, and the login
			// screen starts in a new task with an extra marking the conflict.
			if (error != null && "conflict".equals(error.getCode())) {
				// 帐号在别处登录
				userId = null;
				password = null;
				Intent intent = new Intent(context, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("extra_conflicted", "conflict");
				context.startActivity(intent);
			} else {
				// Any other error close hands recovery to the reconnection thread.
				startReconnection();
			}
		}

		@Override
		public void reconnectingIn(int seconds) {
		}

		@Override
		public void reconnectionSuccessful() {
		}

		@Override
		public void reconnectionFailed(Exception e) {
			Logger.e("xmpp reconnection failed: " + e);
		}
	};

	public XmppClient(Context context) {
		// Keeps the application context, which outlives any screen and can start activities with
		// NEW_TASK.
		this.context = context.getApplicationContext();
		// Providers are registered before the connection exists, so incoming elements parse into
		// the app's classes; usr is what ChatRoom.toChatMessage reads.
		ProviderManager pm = ProviderManager.getInstance();
		pm.addExtensionProvider("usr", MessageSenderExtention.NAMESPACE, new MessageSenderExtensionProvider());
		pm.addExtensionProvider("query", "fs:post", new PostRepliedNotificationProvider());
		pm.addIQProvider("query", "im:extend:register", new RegisterExtendProvider());
		pm.addExtensionProvider("delay", "urn:xmpp:delay", new LegacyDelayProvider());

		String host = System.getProperty("fans.xmpp.host", FansConstasts.XMPP_HOST);
		// Integer.getInteger falls back to the constant when the property is missing or not a
		// number.
		int port = Integer.getInteger("fans.xmpp.port", FansConstasts.XMPP_PORT);
		String domain = System.getProperty("fans.xmpp.domain", FansConstasts.XMPP_SERVER_NAME);
		ConnectionConfiguration config = new ConnectionConfiguration(host, port, domain);
		// No TLS, no compression and no Smack reconnection; reconnecting is left to
		// connectionListener and ReconnectionThread.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		config.setCompressionEnabled(false);
		connection = new XMPPConnection(config);
		// One Roster wrapper per client; each login rebinds it through attach.
		roster = new Roster(this);
	}

	/**
	 * Room history and offline messages carry urn:xmpp:delay; ChatMessage reads the stamp under
	 * jabber:x:delay, so the stamp is handed over as that extension.
	 */
	private static class LegacyDelayProvider implements PacketExtensionProvider {
		private final DelayInfoProvider provider = new DelayInfoProvider();

		@Override
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			DelayInformation info = (DelayInformation) provider.parseExtension(parser);
			// Copies the parsed stamp, sender and reason into a fresh DelayInformation.
			DelayInformation legacy = new DelayInformation(info.getStamp());
			legacy.setFrom(info.getFrom());
			legacy.setReason(info.getReason());
			return legacy;
		}
	}

	public boolean isAuthenticated() {
		return connection.isAuthenticated();
	}

	public boolean isConnected() {
		return connection.isConnected();
	}

	public boolean isDisconnecting() {
		return disconnecting;
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	public ConnectionListener getConnectionListener() {
		return connectionListener;
	}

	public ExecutorService getExecutor() {
		return executor;
	}

	public Handler getHandler() {
		return handler;
	}

	public String getServiceName() {
		return connection.getServiceName();
	}

	public String getOwerJid() {
		String user = connection.getUser();
		// Once authenticated, the connection reports the full JID; before that, one is built from
		// the stored id and the service name.
		return user != null ? user : userId + "@" + getServiceName();
	}

	public Roster getRoster() {
		return roster;
	}

	/**
	 * Blocking; connects if needed and signs in again when the user is known.
	 */
	public void connect() {
		// Exceptions are only logged, so callers learn the outcome from isConnected and
		// isAuthenticated.
		try {
			ensureConnected();
			// Signs in again only when login has stored a user id and the connection is not yet
			// authenticated.
			if (userId != null && !connection.isAuthenticated()) {
				doLogin(userId, password);
			}
		} catch (Exception e) {
			Logger.e("xmpp connect failed: " + e);
		}
	}

	public void reconnect() {
		// Disconnects under the client lock; connect then runs outside it, since ensureConnected
		// and doLogin take the lock themselves.
		synchronized (this) {
			if (connection.isConnected())
				connection.disconnect();
		}
		connect();
	}

	private synchronized void ensureConnected() throws XMPPException {
		// An open connection returns early, so the connection listener is not added a second time.
		if (connection.isConnected())
			return;
		// A fresh connect clears the shutdown flag, so error closes can start reconnection again.
		disconnecting = false;
		connection.connect();
		connection.addConnectionListener(connectionListener);
		Logger.i("xmpp connected to " + connection.getHost() + ":" + connection.getPort());
		// Each connected listener gets its own runnable on the main thread.
		for (final ConnectionConnectedListener l : connectedListeners) {
			handler.post(new Runnable() {
				public void run() {
					l.onConnectionConnected(connection);
				}
			});
		}
	}

	private synchronized void doLogin(String user, String pass) throws XMPPException {
		ensureConnected();
		if (connection.isAuthenticated()) {
			// Signed in as the same user: nothing to do; signed in as someone else: the connection
			// is dropped and reopened before logging in, since a Smack connection authenticates
			// once.
			if (user.equals(StringUtils.parseName(connection.getUser())))
				return;
			connection.disconnect();
			ensureConnected();
		}
		connection.login(user, pass, RESOURCE);
		onAuthenticated();
	}

	private void onAuthenticated() {
		// The roster is attached first, so its entries are in place before rooms rejoin and
		// listeners hear of the login.
		roster.attach(connection.getRoster());
		if (notificationManager == null)
			notificationManager = new NotificationManager(this);
		// The previous keep-alive thread is unregistered and interrupted before the new one
		// starts, so at most one stays registered as a packet listener.
		if (keepAliveThread != null) {
			connection.removePacketListener(keepAliveThread);
			keepAliveThread.interrupt();
		}
		keepAliveThread = new KeepAliveThread(this);
		keepAliveThread.setDaemon(true);
		connection.addPacketListener(keepAliveThread, null);
		keepAliveThread.start();
		// 重新进入已加入的聊天室
		for (String roomId : joinedRooms()) {
			try {
				// Each saved room is rejoined on its own, so one failure is logged and the rest
				// still go on.
				joinPersistently(userId, roomId);
			} catch (Exception e) {
				Logger.e("rejoin room " + roomId + " failed: " + e);
			}
		}
		// Listeners are posted last, after the rooms have been rejoined.
		for (final AuthenticatedListener l : authenticatedListeners) {
			handler.post(new Runnable() {
				public void run() {
					l.onAuthenticated(connection);
				}
			});
		}
	}

	public void login(final String userId, final String password, final XmppTaskHandler<Void> h) {
		// Stored before the task runs, so connect() and reconnection reuse them even if this login
		// fails.
		this.userId = userId;
		this.password = password;
		serial.execute(new Runnable() {
			public void run() {
				try {
					doLogin(userId, password);
					notifySuccess(h, null);
				} catch (Exception e) {
					Logger.e("xmpp login failed: " + e);
					notifyTaskFailedOnMainThread(h, e);
				}
			}
		});
	}

	/**
	 * Signs in the app's current user with the default password and no handler, only when the user
	 * exists and the client is not yet authenticated.
	 */
	public void loginAutomatically() {
		User user = FansApplaction.getInstance().getUser_2();
		if (user != null && user.exist() && !isAuthenticated()) {
			login(user.getId(), DEFAULT_PASSWORD, null);
		}
	}

	/**
	 * Sends the register extension; the reply (a RegisterExtend, marked conflict when the account
	 * already exists) goes to the handler.
	 */
	public void register(final String userName, final String password, final XmppTaskHandler<Packet> h) {
		serial.execute(new Runnable() {
			public void run() {
				try {
					ensureConnected();
					RegisterExtend request = new RegisterExtend() {
						@Override
						public String getChildElementXML() {
							// Adds the password, escaped for XML, as an attribute by rewriting the
							// first "<query " in the extension's XML.
							return super.getChildElementXML().replaceFirst("<query ",
									"<query password=\"" + StringUtils.escapeForXML(password) + "\" ");
						}
					};
					request.setType(IQ.Type.SET);
					request.setTo(getServiceName());
					request.setUsername(userName);
					Packet reply = request(request);
					// A reply of another type is a failure: its error when present, otherwise an
					// exception quoting the reply.
					if (!(reply instanceof RegisterExtend)) {
						throw reply.getError() != null ? new XMPPException(reply.getError())
								: new XMPPException("unexpected reply " + reply.toXML());
					}
					// A conflict error still counts as success, with the reply flagged, so the
					// caller can tell an existing account apart; any other error fails.
					if (reply.getError() != null) {
						if (!"conflict".equals(reply.getError().getCondition()))
							throw new XMPPException(reply.getError());
						((RegisterExtend) reply).setConflict(true);
					}
					notifySuccess(h, reply);
				} catch (Exception e) {
					Logger.e("xmpp register failed: " + e);
					notifyTaskFailedOnMainThread(h, e);
				}
			}
		});
	}

	/** Sends an IQ and waits for its reply. */
	Packet request(IQ iq) throws XMPPException {
		// The collector is created before sending, so a fast reply cannot be missed; it matches on
		// the packet id.
		PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(iq.getPacketID()));
		connection.sendPacket(iq);
		// nextResult returns null once the reply timeout passes, which becomes the exception
		// below.
		Packet reply = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		collector.cancel();
		if (reply == null)
			throw new XMPPException("No response from the server.");
		return reply;
	}

	public ChatSession openChat(String userJid) {
		// Keyed by bare JID, so every resource of a user shares one session, created as a
		// PersistenceChatSession.
		String jid = StringUtils.parseBareAddress(userJid);
		synchronized (chats) {
			ChatSession session = chats.get(jid);
			if (session == null) {
				session = new PersistenceChatSession(this, jid);
				chats.put(jid, session);
			}
			return session;
		}
	}

	public ChatSession getExistChat(String jid) {
		synchronized (chats) {
			return jid == null ? null : chats.get(StringUtils.parseBareAddress(jid));
		}
	}

	public void closeChat(ChatSession session) {
		synchronized (chats) {
			// Removed from the map before its listener is detached; a later openChat creates a
			// fresh session.
			chats.remove(StringUtils.parseBareAddress(session.getParticipant()));
		}
		session.removeMessageListener();
	}

	public void sendMessage(final Message message) {
		serial.execute(new Runnable() {
			public void run() {
				// Not being authenticated and a send exception both leave sent false, so the
				// message is reported as failed.
				boolean sent = false;
				try {
					if (connection.isAuthenticated()) {
						connection.sendPacket(message);
						sent = true;
					} else {
						Logger.e("message not sent, xmpp client is not authenticated.");
					}
				} catch (Exception e) {
					Logger.e("message send failed: " + e);
				}
				// The stored copy with the same packet id, if any, is marked SENT or FAILED before
				// listeners hear; the listeners receive a fresh ChatMessage built from the packet.
				ChatMessage stored = MessageDbHelper.DEFAULT_HELPER.query(message.getPacketID());
				if (stored != null) {
					stored.setStatus(sent ? ChatMessage.Status.SENT : ChatMessage.Status.FAILED);
					MessageDbHelper.DEFAULT_HELPER.update(stored);
				}
				final ChatMessage chatMessage = new ChatMessage(message);
				final boolean ok = sent;
				handler.post(new Runnable() {
					public void run() {
						for (MessageSendListener l : sendListeners) {
							if (ok)
								l.onMessageSendSuccessful(chatMessage);
							else
								l.onMessageSendFailed(chatMessage);
						}
					}
				});
			}
		});
	}

	public void sendIq(final IQ iq) {
		// The connected check runs on the caller's thread; an exception from the queued send is
		// only logged.
		if (!connection.isConnected()) {
			Logger.e("iq not sent, xmpp client is not connected: " + iq.toXML());
			return;
		}
		serial.execute(new Runnable() {
			public void run() {
				try {
					connection.sendPacket(iq);
				} catch (Exception e) {
					Logger.e("iq send failed: " + e);
				}
			}
		});
	}

	/** Queues a packet on the network thread, in order. */
	void send(final Packet packet) {
		serial.execute(new Runnable() {
			public void run() {
				// Checks connected, not authenticated, at send time; a packet for a closed
				// connection is logged and dropped.
				if (connection.isConnected())
					connection.sendPacket(packet);
				else
					Logger.e("packet not sent, xmpp client is not connected: " + packet.toXML());
			}
		});
	}

	public String complateRoomJid(String roomId) {
		if (roomId == null || roomId.contains("@"))
			return roomId;
		return roomId + "@conference." + getServiceName();
	}

	public void addAuthenticatedListener(AuthenticatedListener l) {
		// Null and duplicates are ignored; the list is copy-on-write, so the posting loops can
		// iterate while it changes.
		if (l != null && !authenticatedListeners.contains(l))
			authenticatedListeners.add(l);
	}

	public void removeAuthenticatedListener(AuthenticatedListener l) {
		authenticatedListeners.remove(l);
	}

	public void addConnectionConnectedListener(ConnectionConnectedListener l) {
		if (l != null && !connectedListeners.contains(l))
			connectedListeners.add(l);
	}

	public void addMessagewSendListener(MessageSendListener l) {
		if (l != null && !sendListeners.contains(l))
			sendListeners.add(l);
	}

	public void removeMessageSendListner(MessageSendListener l) {
		sendListeners.remove(l);
	}

	public void notifyTaskFailedOnMainThread(final XmppTaskHandler<?> h, final Exception e) {
		// A null handler means the caller wants no result, so nothing is posted.
		if (h == null)
			return;
		handler.post(new Runnable() {
			public void run() {
				h.onTaskFailed(e);
			}
		});
	}

	<T> void notifySuccess(final XmppTaskHandler<T> h, final T result) {
		if (h == null)
			return;
		handler.post(new Runnable() {
			public void run() {
				h.onTaskSuccessed(result);
			}
		});
	}

	/** Runs a room task on the network thread and reports the room. */
	private void roomTask(final XmppTaskHandler<ChatRoom> h, final RoomTask task) {
		// Room tasks share the serial thread with logins and sends, so a room requested during
		// login runs after the login has finished; without authentication the task fails at once.
		serial.execute(new Runnable() {
			public void run() {
				try {
					if (!connection.isAuthenticated())
						throw new XMPPException("xmpp client is not authenticated.");
					notifySuccess(h, task.run());
				} catch (Exception e) {
					Logger.e("room task failed: " + e);
					notifyTaskFailedOnMainThread(h, e);
				}
			}
		});
	}

	private interface RoomTask {
		ChatRoom run() throws Exception;
	}

	/** The user's own union room: stays joined, its messages are stored, rejoined after login. */
	public void joinRoom(final String userId, final String roomId, XmppTaskHandler<ChatRoom> h) {
		roomTask(h, new RoomTask() {
			public ChatRoom run() throws Exception {
				return joinPersistently(userId, roomId);
			}
		});
	}

	private PersistenceChatRoom joinPersistently(String userId, String roomId) throws XMPPException {
		// The room object is reused per room JID, so its recent lines and lastStamp carry over;
		// join() returns early when already joined on this stream.
		String roomJid = complateRoomJid(roomId);
		PersistenceChatRoom room;
		synchronized (persistentRooms) {
			room = persistentRooms.get(roomJid);
			if (room == null) {
				room = new PersistenceChatRoom(this, userId, roomJid, null);
				persistentRooms.put(roomJid, room);
			}
		}
		room.join();
		// The plain room id, not the JID, is saved; onAuthenticated passes it back here.
		saveJoinedRoom(roomId, true);
		return room;
	}

	/** Another union's room, joined for this screen only. */
	public void visitRoom(final String userId, final String roomId, XmppTaskHandler<ChatRoom> h) {
		roomTask(h, new RoomTask() {
			public ChatRoom run() throws Exception {
				return temporaryRoom(userId, roomId);
			}
		});
	}

	/** The room whose affiliations the user manages (grant*). */
	public void managerRoom(final String userId, final String roomId, XmppTaskHandler<ChatRoom> h) {
		roomTask(h, new RoomTask() {
			public ChatRoom run() throws Exception {
				return temporaryRoom(userId, roomId);
			}
		});
	}

	private ChatRoom temporaryRoom(String userId, String roomId) throws XMPPException {
		String roomJid = complateRoomJid(roomId);
		synchronized (persistentRooms) {
			// A kept room that is already joined is returned instead of a second MUC object;
			// otherwise a fresh ChatRoom is joined, and ChatRoom.leave later leaves it.
			PersistenceChatRoom joined = persistentRooms.get(roomJid);
			if (joined != null && joined.isJoined())
				return joined;
		}
		ChatRoom room = new ChatRoom(this, userId, roomJid);
		room.join();
		return room;
	}

	/** Creates a union's room (the creator owns it) and keeps it as the user's room. */
	public void createRoom(final String userId, final String roomName, final String roomDescription,
			XmppTaskHandler<ChatRoom> h) {
		roomTask(h, new RoomTask() {
			public ChatRoom run() throws Exception {
				String roomJid = complateRoomJid(roomName);
				// The new room is stored and saved only after create succeeds; if the room already
				// exists, create throws and nothing is kept.
				PersistenceChatRoom room = new PersistenceChatRoom(XmppClient.this, userId, roomJid, roomDescription);
				room.create(roomDescription);
				synchronized (persistentRooms) {
					persistentRooms.put(roomJid, room);
				}
				saveJoinedRoom(roomName, true);
				return room;
			}
		});
	}

	public void leaveRoomPersistently(final String roomId, final XmppTaskHandler<Void> h) {
		serial.execute(new Runnable() {
			public void run() {
				// The saved id is removed before leaving, so the room is not rejoined at the next
				// login.
				saveJoinedRoom(roomId, false);
				PersistenceChatRoom room;
				synchronized (persistentRooms) {
					room = persistentRooms.remove(complateRoomJid(roomId));
				}
				if (room != null)
					room.leaveRoom();
				notifySuccess(h, null);
			}
		});
	}

	private SharedPreferences roomsPrefs() {
		return context.getSharedPreferences(ROOMS_PREFS, Context.MODE_PRIVATE);
	}

	private Set<String> joinedRooms() {
		// Copies the stored set, since the set returned by SharedPreferences must not be modified;
		// the key is String.valueOf(userId).
		return new HashSet<String>(roomsPrefs().getStringSet(String.valueOf(userId), new HashSet<String>()));
	}

	private synchronized void saveJoinedRoom(String roomId, boolean joined) {
		if (roomId == null)
			return;
		Set<String> rooms = joinedRooms();
		// Synchronized so concurrent calls do not lose each other's update; it writes only when
		// the set changed, and commit writes synchronously.
		if (joined ? rooms.add(roomId) : rooms.remove(roomId))
			roomsPrefs().edit().putStringSet(String.valueOf(userId), rooms).commit();
	}

	private synchronized void startReconnection() {
		// Does nothing during shutdown or while a reconnection thread is still alive, so at most
		// one runs.
		if (disconnecting || (reconnectionThread != null && reconnectionThread.isAlive()))
			return;
		reconnectionThread = new ReconnectionThread(this);
		reconnectionThread.setName("xmpp reconnection");
		reconnectionThread.setDaemon(true);
		reconnectionThread.start();
	}

	/** Stops the keep-alive and reconnection threads and closes the connection. */
	public void shutdown() {
		// The flag is set first, so startReconnection refuses from now on; the disconnect is
		// queued behind pending serial tasks.
		disconnecting = true;
		if (keepAliveThread != null)
			keepAliveThread.interrupt();
		if (reconnectionThread != null)
			reconnectionThread.interrupt();
		serial.execute(new Runnable() {
			public void run() {
				connection.disconnect();
			}
		});
	}
}
