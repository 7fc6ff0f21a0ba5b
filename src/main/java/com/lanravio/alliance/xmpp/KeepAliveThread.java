/*
 * Background loop that wakes every 30 minutes and, if nothing has set lastActiveTime for over 15
 * minutes, pings the server while the network is available and the client reports a connection. No
 * packet within the wait leads to a reconnect. processPacket refreshes lastActiveTime, and
 * interrupt clears keepRunning before waking the sleep so the loop ends.
 */
package com.lanravio.alliance.xmpp;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.util.LogUtil;
import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.util.NetworkUtil;
import com.lanravio.alliance.xmpp.packet.Ping;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.packet.Packet;

public class KeepAliveThread extends Thread implements PacketListener {
	
	/**
	 * 每间隔一段时间发送一次ping保持长连接。默认30分钟
	 */
	public final static int sleepTime = 1000 * 60 * 30;
	
	
	private final static String LOGTAG = LogUtil.makeLogTag(KeepAliveThread.class);
	private XmppClient xmppClient;
	public volatile boolean keepRunning = true;
	
	private long lastActiveTime=System.currentTimeMillis();

	public KeepAliveThread(XmppClient client) {
		super();
		this.xmppClient = client;
	}

	@Override
	public void run() {
		super.run();
		Logger.i("keep alive thread start...");
		while (keepRunning) {
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt not coming from interrupt() leaves keepRunning true, so the check
				// below runs early and the loop goes on.
				if (!keepRunning) {
					break;
				}
			}
			// 若超过15分钟，没有数据来往则ping一下server
			if ((System.currentTimeMillis() - lastActiveTime) > (15 * 60 * 1000)) {
				try {
					if (NetworkUtil.isNetworkAvailable(FansApplaction.getInstance().getApplicationContext())) {
						Logger.i("keep alive thread check... isconnect?" + xmppClient.isConnected());
						if (xmppClient.isConnected()) {
							Ping ping = new Ping();
							PacketCollector collector = xmppClient
									.getConnection()
									.createPacketCollector(null);
							Packet packet;
							try {
								Logger.i("keep alive send packet:" + ping.toXML());
								xmppClient.getConnection().sendPacket(ping);
								// Wait up to a certain number of seconds for a reply.
								packet = collector
										.nextResult(SmackConfiguration
												.getKeepAliveInterval());
							} finally {
								collector.cancel();
							}
							if (packet == null) {
								Logger.i("no response from server...");
								xmppClient.reconnect();
							} else {
								Logger.i(this.LOGTAG, "keep alive thread receive packet=" + packet.toXML());
							}
						}
					}
				} catch (Exception e) {
				}
			} else {
				Logger.i("actived...");
			}
		}
	}

	@Override
	public void interrupt() {
		this. keepRunning=false;
		super.interrupt();
	}

	@Override
	public void processPacket(Packet packet) {
		Logger.i("set lastActiveTIme");
		lastActiveTime=System.currentTimeMillis();
	}
}
