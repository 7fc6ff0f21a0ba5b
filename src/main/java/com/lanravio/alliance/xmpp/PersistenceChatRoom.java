package com.lanravio.alliance.xmpp;

import com.lanravio.alliance.db.provider.ChatMessage;
import com.lanravio.alliance.db.provider.MessageDbHelper;

/**
 * chatroom with persistence,when received messages,they will be saved to the message database
 * 
 */
public class PersistenceChatRoom extends ChatRoom {
	
	PersistenceChatRoom(XmppClient client,String user, String roomJid, String roomDescription) {
		super(client,user, roomJid);
	}

	public void sendMessage(String text) {
		super.sendMessage(text);
	}

	/**
	 * The superclass handling runs first. The message is written to the database after it.
	 */
	void onMessageReceived(ChatMessage message) {
		super.onMessageReceived(message);
		MessageDbHelper.DEFAULT_HELPER.insert(message);
	}

}
