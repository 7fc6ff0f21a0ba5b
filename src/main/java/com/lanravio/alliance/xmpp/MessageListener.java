/*
 * Callback through which ChatSession passes itself and each incoming message it converts.
 */
package com.lanravio.alliance.xmpp;

import com.lanravio.alliance.db.provider.ChatMessage;

public interface MessageListener {

	public void processMessage(ChatSession chat, ChatMessage chatMessage);
}
