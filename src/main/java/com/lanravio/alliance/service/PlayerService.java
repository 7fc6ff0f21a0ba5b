/*
 * Creates one engine per service instance, backed by the SDK client, and publishes it to
 * MediaContext for the service's lifetime; onDestroy stops the engine and clears that reference.
 * onStartCommand maps intent actions to engine calls, reading the extras "songid", "track_list"
 * and "track". Unknown or null actions do nothing, and every start returns sticky.
 */
package com.lanravio.alliance.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanravio.alliance.MediaContext;
import com.lanravio.alliance.media.XmPlayerEngine;
import com.lanravio.alliance.media.XmPlayerEngineImpl;
import com.lanravio.alliance.xiami.SDKUtil;
import com.xiami.sdk.BaseSong;
import com.xiami.sdk.XiamiSDK;

import java.util.List;

/**
 * Hosts the music player engine. On create the engine is handed to MediaContext, which then calls
 * it directly; commands sent before that arrive here as intent actions.
 */
public class PlayerService extends Service {

	private XmPlayerEngine engine;

	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs before any onStartCommand, so the dispatch below always sees an assigned
		// engine.
		engine = new XmPlayerEngineImpl(new XiamiSDK(this, SDKUtil.KEY, SDKUtil.SECRET));
		MediaContext.getInstance().setConcretePlayerEngine(engine);
	}

	@SuppressWarnings("unchecked")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart can deliver a null intent; its null action then matches no branch.
		String action = intent == null ? null : intent.getAction();
		if ("play".equals(action)) {
			// The hasExtra check keeps the default id 0 from being played; a play without an id
			// goes to play() instead.
			if (intent.hasExtra("songid")) {
				engine.playRemote(intent.getLongExtra("songid", 0));
			} else {
				engine.play();
			}
		} else if ("bind_listener".equals(action)) {
			// The listener is fetched from MediaContext at the moment this action is handled.
			engine.setListener(MediaContext.getInstance().fetchPlayerEngineListener());
		} else if ("stop".equals(action)) {
			engine.stop();
		} else if ("next".equals(action)) {
			engine.next();
		} else if ("prev".equals(action)) {
			engine.prev();
		} else if ("set_track_list".equals(action)) {
			// getSerializableExtra returns null when the extra is absent, and that null is passed
			// to the engine as is.
			engine.setPlayList((List<? extends BaseSong>) intent.getSerializableExtra("track_list"));
		} else if ("add_track_first".equals(action)) {
			engine.addFirst((BaseSong) intent.getSerializableExtra("track"));
		} else if ("add_track_last".equals(action)) {
			engine.addLast((BaseSong) intent.getSerializableExtra("track"));
		} else if ("remove_track".equals(action)) {
			engine.remove((BaseSong) intent.getSerializableExtra("track"));
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		engine.stop();
		// Clearing the reference keeps MediaContext from holding an engine that has been stopped.
		MediaContext.getInstance().setConcretePlayerEngine(null);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
