/*
 * Keeps the contacts table and the screens in step with the Smack roster, where following means a
 * subscription to the user and a follower has a subscription from them. attach() binds to the
 * connection's roster after each login, switches it to manual subscription handling and reports
 * the loaded contacts. The roster callbacks compare each changed entry's attention type with the
 * stored row, write the change, and only then notify, using the previous row to choose between
 * added and updated. follow and unFollow run on the client's worker pool and report through
 * XmppTaskHandler on the main thread.
 */
package com.lanravio.alliance.xmpp;

import com.lanravio.alliance.db.provider.Contact;
import com.lanravio.alliance.db.provider.ContactDbHelper;
import com.lanravio.alliance.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Follows over the XMPP roster: "follow" = subscription to the user, a follower = subscription
 * from. Every entry change is written to the contacts table first; the stored row is the memory
 * that tells a new follower from a known one. Events reach the listeners on the main thread.
 */
public class Roster implements org.jivesoftware.smack.RosterListener {

	/**
	 * Callbacks posted to the main thread; onContactAdded covers a contact new to the table or one
	 * that newly follows the user, and onContactUpdated covers other attention changes.
	 */
	public interface RosterListener {
		void onRosterLoaded(Collection<Contact> contacts);

		void onContactAdded(Contact contact);

		void onContactRemoved(Contact contact);

		void onContactUpdated(Contact oldContact, Contact newContact);
	}

	/**
	 * Told on the main thread when a roster contact's aggregated presence is processed.
	 */
	public interface OnLineChangedListener {
		void onLineChanged(Contact contact, boolean isOnline);
	}

	private final XmppClient client;
	private org.jivesoftware.smack.Roster roster;
	/**
	 * Copy-on-write sets let listeners be added or removed while posted runnables iterate them;
	 * duplicate registrations collapse.
	 */
	private final Set<RosterListener> listeners = new CopyOnWriteArraySet<RosterListener>();
	private final Set<OnLineChangedListener> onLineListeners = new CopyOnWriteArraySet<OnLineChangedListener>();

	Roster(XmppClient client) {
		this.client = client;
	}

	/** Binds to the connection's roster after each login. */
	synchronized void attach(org.jivesoftware.smack.Roster smackRoster) {
		// Rebinding only when the roster object differs avoids registering this listener twice;
		// the old roster's listener is removed first.
		if (roster != smackRoster) {
			if (roster != null)
				roster.removeRosterListener(this);
			// In manual mode, incoming subscription requests are left to the app rather than
			// accepted or rejected by Smack.
			smackRoster.setSubscriptionMode(org.jivesoftware.smack.Roster.SubscriptionMode.manual);
			smackRoster.addRosterListener(this);
			roster = smackRoster;
		}
		// Only entries that getContact resolves are reported; the list is built on the calling
		// thread and handed to the main thread.
		final List<Contact> contacts = new ArrayList<Contact>();
		for (RosterEntry entry : smackRoster.getEntries()) {
			Contact contact = getContact(entry.getUser());
			if (contact != null)
				contacts.add(contact);
		}
		client.getHandler().post(new Runnable() {
			public void run() {
				for (RosterListener l : listeners)
					l.onRosterLoaded(contacts);
			}
		});
	}

	public void addRosterListener(RosterListener listener) {
		if (listener != null)
			listeners.add(listener);
	}

	public void removeRosterListener(RosterListener listener) {
		listeners.remove(listener);
	}

	public void addOnLineChagnedListeners(OnLineChangedListener listener) {
		if (listener != null)
			onLineListeners.add(listener);
	}

	public void removeOnLineChagnedListeners(OnLineChangedListener listener) {
		onLineListeners.remove(listener);
	}

	private String jidOf(String userId) {
		// Accepts an id or a JID and returns a bare JID: u1 becomes u1@ plus the service name, and
		// u1@s/res becomes u1@s.
		return StringUtils.parseBareAddress(userId.contains("@") ? userId : userId + "@" + client.getServiceName());
	}

	/** The roster entry for this user (id or JID) with the stored profile, or null. */
	public Contact getContact(String userId) {
		// Null before the first attach, for a null id, and for users not in the roster.
		if (roster == null || userId == null)
			return null;
		String jid = jidOf(userId);
		RosterEntry entry = roster.getEntry(jid);
		if (entry == null)
			return null;
		// The stored row supplies the profile, but its attention type is replaced by the live
		// entry's; without a row, a contact is built from the entry alone.
		Contact contact = ContactDbHelper.DEFAULT_HELPER.query(jid);
		if (contact == null)
			return new Contact(entry);
		contact.setAttentionType(attentionOf(entry));
		return contact;
	}

	private static int attentionOf(RosterEntry entry) {
		// The attention type is the ordinal of the roster item type, or NONE when the entry has
		// none, so it follows the declaration order of RosterPacket.ItemType.
		return entry.getType() == null ? Contact.AttentionTypy.NONE : entry.getType().ordinal();
	}

	/** Adds the user to the roster and asks to subscribe (the server accepts at once). */
	public void follow(final String userId, final String nickname, final XmppClient.XmppTaskHandler<Void> h) {
		client.getExecutor().execute(new Runnable() {
			public void run() {
				try {
					// createEntry adds the roster item and sends the subscription request; any
					// exception, including one before attach, goes to the failure handler.
					roster.createEntry(jidOf(userId), nickname, null);
					client.notifySuccess(h, null);
				} catch (Exception e) {
					Logger.e("follow " + userId + " failed: " + e);
					client.notifyTaskFailedOnMainThread(h, e);
				}
			}
		});
	}

	/** Cancels the subscription; the entry goes only when the user does not follow back. */
	public void unFollow(final String userId, final XmppClient.XmppTaskHandler<Void> h) {
		client.getExecutor().execute(new Runnable() {
			public void run() {
				try {
					String jid = jidOf(userId);
					RosterEntry entry = roster.getEntry(jid);
					if (entry != null) {
						// The unsubscribe presence ends this user's subscription to the other.
						Presence unsubscribe = new Presence(Presence.Type.unsubscribe);
						unsubscribe.setTo(jid);
						client.getConnection().sendPacket(unsubscribe);
						// The entry is kept while the other user still follows (type both or
						// from), so they stay a follower; otherwise it is removed.
						if (entry.getType() != RosterPacket.ItemType.both && entry.getType() != RosterPacket.ItemType.from)
							roster.removeEntry(entry);
					}
					client.notifySuccess(h, null);
				} catch (Exception e) {
					Logger.e("unfollow " + userId + " failed: " + e);
					client.notifyTaskFailedOnMainThread(h, e);
				}
			}
		});
	}

	/**
	 * Handles added and updated entries: addresses no longer in the roster are skipped, as are
	 * entries whose attention type equals the stored one, so repeated pushes raise no events.
	 */
	private void changed(Collection<String> addresses) {
		for (String address : addresses) {
			RosterEntry entry = roster.getEntry(address);
			if (entry == null)
				continue;
			String jid = StringUtils.parseBareAddress(address);
			final Contact old = ContactDbHelper.DEFAULT_HELPER.query(jid);
			Contact fresh = new Contact(entry);
			if (old != null && old.getAttentionType() == fresh.getAttentionType())
				continue;
			// The write happens before the notification, and the row is read back, so listeners
			// get the merged stored row rather than the bare entry.
			ContactDbHelper.DEFAULT_HELPER.updateWithoutRecentOrAdd(fresh, true);
			final Contact now = ContactDbHelper.DEFAULT_HELPER.query(jid);
			// Example: a stored contact that did not follow the user and now does counts as added,
			// while a stored follower whom the user now follows back is reported as updated with
			// the old and new rows.
			final boolean added = old == null || (now.isAttentionToMe() && !old.isAttentionToMe());
			client.getHandler().post(new Runnable() {
				public void run() {
					for (RosterListener l : listeners) {
						if (added)
							l.onContactAdded(now);
						else
							l.onContactUpdated(old, now);
					}
				}
			});
		}
	}

	@Override
	public void entriesAdded(Collection<String> addresses) {
		changed(addresses);
	}

	@Override
	public void entriesUpdated(Collection<String> addresses) {
		changed(addresses);
	}

	@Override
	public void entriesDeleted(Collection<String> addresses) {
		for (String address : addresses) {
			final Contact old = ContactDbHelper.DEFAULT_HELPER.query(StringUtils.parseBareAddress(address));
			if (old == null)
				continue;
			// A deleted entry keeps its row with attention NONE, so the profile stays and a later
			// re-add is compared against it.
			old.setAttentionType(Contact.AttentionTypy.NONE);
			ContactDbHelper.DEFAULT_HELPER.updateWithoutRecentAcvitity(old, true);
			client.getHandler().post(new Runnable() {
				public void run() {
					for (RosterListener l : listeners)
						l.onContactRemoved(old);
				}
			});
		}
	}

	@Override
	public void presenceChanged(Presence presence) {
		String jid = StringUtils.parseBareAddress(presence.getFrom());
		// Looked up by bare JID through getContact, so presence from users outside the roster is
		// ignored.
		final Contact contact = getContact(jid);
		if (contact == null)
			return;
		// Online state comes from the roster's presence for the bare JID rather than from this
		// packet alone, so one resource going offline while another stays leaves the contact
		// online.
		final boolean online = roster.getPresence(jid).isAvailable();
		contact.setOnline(online);
		client.getHandler().post(new Runnable() {
			public void run() {
				for (OnLineChangedListener l : onLineListeners)
					l.onLineChanged(contact, online);
			}
		});
	}
}
