/*
 * Listens for screen-off broadcasts from onCreate until onDestroy. Each screen-off checks the
 * application's music state: while it is playing, ScreenLockedMusicActivity is launched; otherwise
 * the service stops itself. Start commands stop the service at once in the STOP state and
 * otherwise return sticky.
 */
package com.lanravio.alliance.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.activity.ScreenLockedMusicActivity;

/**
 * While union music plays, turning the screen off brings up ScreenLockedMusicActivity so the
 * music controls show over the lock screen. Stops itself once the music has stopped.
 */
public class LockScreenService extends Service {

	/**
	 * ACTION_SCREEN_OFF is delivered only to receivers registered in code, which is why this
	 * receiver is registered in onCreate.
	 */
	private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (FansApplaction.getInstance().isUnionMusicPlaying()) {
				Intent lockScreen = new Intent(context, ScreenLockedMusicActivity.class);
				// NEW_TASK is required to start an activity from a service context.
				lockScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(lockScreen);
			} else {
				stopSelf();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the STOP state ends the service here; any other state keeps it running and sticky.
		if (FansApplaction.getInstance().getUnionMusicPlayingState() == FansApplaction.UnionMusicPlayingState.STOP) {
			stopSelf();
			return START_NOT_STICKY;
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenOffReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
