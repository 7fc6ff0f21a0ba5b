/*
 * Background thread that retries the XMPP connection with growing pauses. It stops when the client
 * connects, when the client starts disconnecting, or when the thread is interrupted; an interrupt
 * is reported to the connection listener on the client's handler thread. A round without network
 * skips the connect call but still counts toward the backoff.
 */
package com.lanravio.alliance.xmpp;

import android.util.Log;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.util.LogUtil;
import com.lanravio.alliance.util.NetworkUtil;

/**
 * A thread to handle reconnections.
 */
public class ReconnectionThread extends Thread {

	private final XmppClient xmppClient;
	private int waiting;
	private static final String LOGTAG = LogUtil.makeLogTag(ReconnectionThread.class);

	ReconnectionThread(XmppClient xmppClient) {
		this.xmppClient = xmppClient;
		waiting = 0;
	}

	@Override
	public void run() {
		try {
			while (!this.isInterrupted()) {
				Thread.sleep(waiting() * 1000L);
				Log.d(LOGTAG, "Trying to reconnect in " + waiting() + " seconds");

				if (xmppClient.isDisconnecting()) {
					Log.d(LOGTAG, "stop recconnect thread , because xmppclient shutdown now.");
					return;
				}

				if (NetworkUtil.isNetworkAvailable(FansApplaction.getInstance())) {
					xmppClient.connect();
				}

				if (xmppClient.isConnected()) {
					return;
				}

				waiting++;
			}
		} catch (final InterruptedException e) {
			xmppClient.getHandler().post(new Runnable() {
				public void run() {
					xmppClient.getConnectionListener().reconnectionFailed(e);
				}
			});
		}
	}

	/**
	 * Attempts 1–8 wait 10 s, 9–14 wait 60 s, 15–21 wait 300 s, and every later one waits 600 s.
	 */
	private int waiting() {
		if (waiting > 20) {
			return 600;
		}
		if (waiting > 13) {
			return 300;
		}
		if (waiting > 7) {
			return 60;
		}
		return 10;
	}
}
