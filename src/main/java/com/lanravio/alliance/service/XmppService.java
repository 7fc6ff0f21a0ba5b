package com.lanravio.alliance.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.xmpp.XmppClient;

/**
 * Keeps the chat connection: creates the XmppClient once, publishes it to the application, and on
 * every start connects and signs the current user in.
 */
public class XmppService extends Service {

	private XmppClient client;

	@Override
	public void onCreate() {
		super.onCreate();
		client = new XmppClient(this);
		FansApplaction.getInstance().setXmppClient(client);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (FansApplaction.getInstance().getUser_2().exist()) {
			client.loginAutomatically();
		} else {
			client.getExecutor().execute(new Runnable() {
				public void run() {
					client.connect();
				}
			});
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		client.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
