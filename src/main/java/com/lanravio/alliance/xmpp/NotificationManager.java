/*
 * Turns incoming XMPP messages and roster additions into stored records and system notifications.
 * It listens to every packet on the current connection, registering again on each newly connected
 * one, and handles Message packets on the client's executor. A chat message is processed only when
 * its sender has no open chat session or the message is an @. The sender's contact is then loaded
 * or fetched and saved, the matching recent-message entry is updated and stored, and a
 * notification follows. Non-chat messages from the service itself become stored server messages or
 * post-reply notifications. The roster listener is attached once the client is authenticated.
 */
package com.lanravio.alliance.xmpp;

import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.HttpError;
import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.FansConstasts;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.HomePageActivity;
import com.lanravio.alliance.api.FansApi;
import com.lanravio.alliance.api.response.FansApiResponse;
import com.lanravio.alliance.api.response.MemberInfo;
import com.lanravio.alliance.db.entity.AtMessage;
import com.lanravio.alliance.db.entity.RecentMessage;
import com.lanravio.alliance.db.greendao.GDRecentMessage;
import com.lanravio.alliance.db.provider.ChatMessage;
import com.lanravio.alliance.db.provider.Contact;
import com.lanravio.alliance.db.provider.ContactDbHelper;
import com.lanravio.alliance.db.provider.MessageDbHelper;
import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.xmpp.packet.PostRepliedNotification;

import java.util.Collection;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

public class NotificationManager implements
		PacketListener,
		Roster.RosterListener,
		XmppClient.AuthenticatedListener,
		XmppClient.ConnectionConnectedListener {
	/**
	 * Broadcast action sent after a post-reply notification is stored.
	 */
	public final static String RECEIVE_BBSMESSAGE = "receive_bbsmessage";
	private XmppClient client;
	private XMPPConnection xmppConnection;

	public NotificationManager(XmppClient client) {
		super();
		this.client = client;
		this.xmppConnection = client.getConnection();
		if (this.xmppConnection != null) {
			setListenersWithConnection(this.xmppConnection);
		}
		// The roster listener is attached now if already authenticated, otherwise by
		// onAuthenticated.
		if (!client.isAuthenticated()) {
			client.addAuthenticatedListener(this);
		} else {
			client.getRoster().addRosterListener(this);
		}
		client.addConnectionConnectedListener(this);
		Logger.i("onCreate NotificationManager...");
	}

	@Override
	public void onConnectionConnected(XMPPConnection connection) {
		this.xmppConnection = connection;
		setListenersWithConnection(connection);
		Logger.i("NotificationManagr listen  connection connectioned...");
	}

	private void setListenersWithConnection(XMPPConnection connection) {
		// Null filter: every packet reaches processPacket, which keeps only Message packets.
		connection.addPacketListener(this, null);
	}

	@Override
	public void processPacket(Packet packet) {
		if (packet instanceof Message) {
			Message message = (Message) packet;
			processMessage(message);
		}
	}

	private void processMessage(final Message message) {
		// Database and network work runs on the client's executor, off the thread that delivered
		// the packet.
		client.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				if (message.getType() == Message.Type.chat) {
					ChatMessage chatMessage = new ChatMessage(message);
					// Messages from a sender with an open chat session are skipped here; @
					// messages are handled regardless.
					if (client.getExistChat(message.getFrom()) == null
							|| chatMessage.isAt()) {
						// Status 2 marks messages received without an open chat session.
						chatMessage.setStatus(2);
						Contact contact = ContactDbHelper.DEFAULT_HELPER
								.query(chatMessage.getParticipantId());
						if (contact == null) {
							// For an unknown sender, member info is fetched by the JID's user name
							// and saved as a contact; an HttpError leaves the contact null, and
							// the message is then only logged.
							FansApiResponse<MemberInfo> mmbInfo = null;
							try {
								String userId = StringUtils.parseName(message
										.getFrom());
								mmbInfo = FansApi.getMemberInfo(userId);
							} catch (HttpError e) {
								e.printStackTrace();
							}
							if (mmbInfo != null) {
								MemberInfo memberInfo = mmbInfo.getData();
								contact = Utils
										.convertTo(
												StringUtils
														.parseBareAddress(message
																.getFrom()),
												memberInfo);
								ContactDbHelper.DEFAULT_HELPER
										.insertOrUpdate(contact);
							}
						}
						if (contact != null) {
							final Contact from = contact;
							NotificationSender sender = new NotificationSender(
									FansApplaction.getInstance());
							GDRecentMessage gdRecentMessage = null;
							// All @ messages share one recent entry under AT_ID, created and
							// stored on first use.
							if (chatMessage.isAt()) {
								try {
									gdRecentMessage = Utils
											.queryRencentMessage(FansConstasts.AT_ID);
									if (gdRecentMessage == null) {
										gdRecentMessage = newAtRecentMessage();
										Utils.insertOrUpdateRecentMessage(gdRecentMessage);
									}
								} catch (Exception e) {
									e.printStackTrace();
									// If the lookup or store throws, an unsaved entry still
									// supplies the owner id below and is stored further down.
									if (gdRecentMessage == null) {
										gdRecentMessage = newAtRecentMessage();
									}
								}
								AtMessage atMessage = new AtMessage();
								atMessage.setId(chatMessage.getId());
								atMessage.setBody(chatMessage.getBody());
								atMessage.setAvatar(contact.getAvatar());
								atMessage.setNickname(contact.getNickname());
								atMessage.setSenderId(contact.getUserJid());
								atMessage.setSendTime(chatMessage
										.getSendTime());
								atMessage.setOwerId(gdRecentMessage
										.getOwerId());
								atMessage.setRead(false);
								// Each @ message is also saved as its own unread AtMessage.
								Utils.insertOrUpdateAtMessage(atMessage);
							} else {
								gdRecentMessage = Utils
										.queryRencentMessage(chatMessage
												.getParticipantId());
								if (gdRecentMessage == null) {
									gdRecentMessage = new RecentMessage();
									gdRecentMessage
											.setOwerId(getOwerId());
								}
								// Content types 1 and 2 use fixed placeholder text as the preview
								// instead of the body.
								if (chatMessage.getContentType() == 1) {
									gdRecentMessage.setBody("[图片]");
								} else if (chatMessage.getContentType() == 2) {
									gdRecentMessage.setBody("[语音]");
								} else {
									gdRecentMessage
											.setBody(chatMessage.getBody());
								}
								gdRecentMessage
										.setParticipantId(chatMessage
												.getParticipantId());
								gdRecentMessage.setNickname(from
										.getNickname());
								gdRecentMessage.setAvatar(from.getAvatar());
								// Each message adds one unread, e.g. an entry at 2 goes to 3.
								gdRecentMessage.setUnReadCount(gdRecentMessage.getUnReadCount()+1);
							}
							// Both branches reach here, so the recent entry takes the type and
							// send time of the latest message.
							gdRecentMessage.setType(chatMessage.getContentType());
							gdRecentMessage
									.setSendTime(chatMessage.getSendTime());
							Utils.insertOrUpdateRecentMessage(gdRecentMessage);
							if (chatMessage.isAt())
								sender.sendDefFormatMessage(
										from.getNickname()
												+ FansApplaction.getInstance()
														.getString(
																R.string.at_new_message),
										HomePageActivity.class,
										"extra_at_message",
										true);
							else {
								// Stored on the executor thread; only the record download and the
								// notification run on the handler.
								MessageDbHelper.DEFAULT_HELPER
										.insert(chatMessage);
								client.getHandler().post(new Runnable() {
									@Override
									public void run() {
										// A voice message (type 2) starts its record download
										// before the notification is sent.
										if (chatMessage.getContentType() == 2) {
											Utils.downloadRecord(chatMessage);
										}
										sender.sendMessageReceived(from,
												chatMessage);
									}
								});
							}
						} else {
							Logger.e("receive new message but Contact is Null.");
						}
					}
				} else {
					// Non-chat messages are handled only when sent from the service's own address;
					// any others are ignored.
					if(client.getServiceName().equals(message.getFrom())){
						if(TextUtils.isEmpty(message.getPacketID())){
							// A packet id is ensured because it becomes the id of the stored
							// message or notification.
							message.setPacketID(Packet.nextID());
						}
						// A post-reply payload arrives as the fs:post query extension; without it
						// the message is stored as a plain server message.
						PostRepliedNotification postRepliedNotification = (PostRepliedNotification) message.getExtension("fs:post", "query");
						NotificationSender sender = new NotificationSender(FansApplaction.getInstance());
						if (postRepliedNotification == null) {
							ChatMessage chatMessage = new ChatMessage(message);
							MessageDbHelper.DEFAULT_HELPER.insert(chatMessage);
							sender.sendServerMessage(chatMessage);
						}else{
							postRepliedNotification.setMessageId(message.getPacketID());
							postRepliedNotification.setOwerId(getOwerId());
							Utils.insertOrUpdateNotification(postRepliedNotification);
							Intent intent = new Intent(RECEIVE_BBSMESSAGE);
							FansApplaction.getInstance().sendBroadcast(intent);
							sender.sendDefFormatMessage(FansApplaction
									.getInstance().getString(
											R.string.bbs_new_message),
									HomePageActivity.class,
									"bbsmessage", true);
						}
					}
				}
			}

		});
	}

	/** The recent entry that all @ messages share, not yet stored. */
	private GDRecentMessage newAtRecentMessage() {
		// Starts with a fixed preview text and uses AT_ID as its participant id.
		GDRecentMessage message = new RecentMessage();
		message.setBody("有人在广场@了你");
		message.setOwerId(getOwerId());
		message.setParticipantId(FansConstasts.AT_ID);
		return message;
	}

	protected String getOwerId(){
		// Id of the user returned by the application's getUser_2, stamped on new recent entries
		// and on notifications as their owner.
		return FansApplaction.getInstance().getUser_2().getId();
	}

	@Override
	public void onRosterLoaded(Collection<Contact> entries) {
	}

	@Override
	public void onContactAdded(Contact contact) {
		// Only contacts whose isAttentionToMe is true produce a notification, headed by their
		// display nickname.
		if(contact.isAttentionToMe()){
			NotificationSender sender = new NotificationSender(FansApplaction.getInstance());
			sender.sendDefFormatMessage(contact.getDisplayNickname()+FansApplaction.getInstance().getString(R.string.atten_toyou),
					HomePageActivity.class,
					"attentionmessage",false);
		}
	}

	@Override
	public void onContactRemoved(Contact contact) {
	}

	@Override
	public void onContactUpdated(Contact oldContact, Contact newContact) {
	}

	@Override
	public void onAuthenticated(XMPPConnection connection) {
		// Detaches after the first authentication, so the roster listener is added only once.
		client.removeAuthenticatedListener(this);
		client.getRoster().addRosterListener(this);
		return;
	}

}
