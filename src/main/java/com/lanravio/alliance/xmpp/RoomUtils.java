package com.lanravio.alliance.xmpp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.DiscoverInfo;
import org.jivesoftware.smackx.packet.DiscoverItems;

public class RoomUtils {

	/**
	 * Re-queries every conference service on each call and scans linearly. Returns the first exact
	 * JID match, or null.
	 */
	public static HostedRoom findRoomById(XMPPConnection connection
			, String roomJID) throws XMPPException {
		HostedRoom room = null;
		Collection<HostedRoom> rooms = queryRegisteredRooms(connection);
		Iterator<HostedRoom> rmIter = rooms.iterator();
		while (rmIter.hasNext()) {
			room = rmIter.next();
			if (roomJID.equals(room.getJid())) {
				return room;
			}
		}
		return null;
	}

	public static Collection<HostedRoom> queryRegisteredRooms(XMPPConnection connection) 
			throws XMPPException {
		Collection<HostedRoom> rooms = new LinkedList<HostedRoom>();
		List<String> col = getConferenceServices(connection.getServiceName(), connection);

		for (String serviceName : col) {
			// Rooms from all services are collected into one list in discovery order.
			rooms.addAll(MultiUserChat.getHostedRooms(connection, serviceName));
		}
		return rooms;
	}
	
	public static List<String> getConferenceServices(String server, XMPPConnection connection) 
			throws XMPPException {
		
		List<String> answer = new ArrayList<String>();
		ServiceDiscoveryManager discoManager = ServiceDiscoveryManager
				.getInstanceFor(connection);
		// This items query is not caught, so its XMPPException reaches the caller.
		DiscoverItems items = discoManager.discoverItems(server);
		// Collect the entityID for each service discovered
		for (Iterator<?> it = items.getItems(); it.hasNext();) {
			DiscoverItems.Item item = (DiscoverItems.Item) it.next();
			// Entities whose ID starts with "conference" or "private" are accepted without an info
			// query. Others are kept only if they advertise the MUC feature.
			if (!item.getEntityID().startsWith("conference")
					&& !item.getEntityID().startsWith("private")) {
				// Check if the service is a conference service
				try {
					DiscoverInfo info = discoManager.discoverInfo(item
							.getEntityID());
					if (info.containsFeature("http://jabber.org/protocol/muc")) {
						answer.add(item.getEntityID());
					}
				} catch (XMPPException e) {
					// Do nothing
				}
			} else {
				// TODO: We shouldn't assume that those JIDs are conference
				// TODO: services. It is possible to disable those services.
				// TODO: But we need to know that a given JID belongs to
				// TODO: a conference service.
				answer.add(item.getEntityID());
			}
		}
		return answer;
	}
}
