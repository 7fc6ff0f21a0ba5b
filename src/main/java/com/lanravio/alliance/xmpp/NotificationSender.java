/*
 * Posts Android status-bar notifications for incoming chat messages, server messages and generic
 * app prompts, each opening an activity when tapped. The three public senders share one lazily
 * fetched NotificationManager. Unless sendDefFormatMessage is called with playVoice false, each
 * sender first calls defNofityContoren, which plays a preloaded sound and/or vibrates according to
 * stored user settings. That alert is rate-limited through a static timestamp, so all instances
 * together alert at most once per ten seconds, while the notification itself is posted on every
 * call.
 */
package com.lanravio.alliance.xmpp;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.HomePageActivity;
import com.lanravio.alliance.db.FansUserHabitsStorage;
import com.lanravio.alliance.db.provider.ChatMessage;
import com.lanravio.alliance.db.provider.Contact;
import com.lanravio.alliance.txt.FansTextBuilder;

public class NotificationSender {
	private Context context;
	private android.app.NotificationManager mNotificationManager;
	MediaPlayer mMediaPlayer;
	
	/**
	 * Shared by every instance; it starts at 0, so the first alert after process start passes the
	 * ten-second check.
	 */
	private static long lastNotifyTime;

	private FansUserHabitsStorage storage;

	public NotificationSender(Context context) {
		this.context = context;
		storage = new FansUserHabitsStorage(context);
		// Loaded once per instance and reused by playVoice; MediaPlayer.create returns null if the
		// resource cannot be prepared, which playVoice checks for.
		mMediaPlayer = MediaPlayer.create(context, R.raw.messsage);
	}
	
	public void sendMessageReceived(Contact from, ChatMessage msg) {
		defNofityContoren();

		if (mNotificationManager == null) {
			mNotificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		Intent intent = new Intent(context, HomePageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("message", msg);
		
		// Ids 2, 3 and 4 keep text, image and voice notifications apart, so a newer message of the
		// same kind replaces the older one; an unknown content type falls through with id 0 and
		// null text, sharing the slot the other two senders use.
		int id = 0;
		CharSequence text = null;
		switch (msg.getContentType()) {
		case 0:
			id = 2;
			text = getPalinText(msg.getBody());
			break;
		case 1:
			id = 3;
			text = "发过来一张图片";
			break;
		case 2:
			id = 4;
			text = "发过来一段语音";
			break;
		default:
			break;
		}
		// The request code is the notification id, so each notification keeps its own PendingIntent;
		// FLAG_UPDATE_CURRENT puts this message's extras in it.
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification(R.drawable.logo, text, System.currentTimeMillis());
		notification.setLatestEventInfo(context, from.getDisplayNickname(), text, contentIntent);
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		mNotificationManager.notify(id, notification);
	}

	private String getPalinText(String str) {
		FansTextBuilder fansTextBuilder = new FansTextBuilder(str, 3);
		return fansTextBuilder.toPlainText();
	}
	
	public void sendServerMessage(ChatMessage message) {
		defNofityContoren();

		if (mNotificationManager == null) {
			mNotificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		Intent intent = new Intent(context, HomePageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Request code and id 0 are also used by sendDefFormatMessage, so a server message and a
		// generic prompt overwrite each other's notification and PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		int id = 0;
		CharSequence text = message.getBody();

		Notification notification = new Notification(R.drawable.logo, text, System.currentTimeMillis());
		notification.setLatestEventInfo(context, "系统", text, contentIntent);
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		mNotificationManager.notify(id, notification);
	}
	
	public void sendDefFormatMessage(String defContent, Class<?> itentClass, String actionTag, boolean playVoice){
		if (playVoice){
			defNofityContoren();
		}
		if (mNotificationManager == null) {
			mNotificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Intent intent = new Intent(context, itentClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(actionTag, true); 
		
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		String title = context.getString(R.string.app_name);
		int id = 0;
		Notification notification = new Notification(R.drawable.logo, title, System.currentTimeMillis());
		notification.setLatestEventInfo(context, title, defContent, contentIntent);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		mNotificationManager.notify(id, notification);
	}
	
	private void defNofityContoren(){
		// Example: calls at 0 s and 4 s give one alert, and a call at 11 s alerts again. The
		// timestamp is updated before the settings are read, so a call with both settings off
		// still restarts the window.
		if (System.currentTimeMillis() - lastNotifyTime > 10000) {
			lastNotifyTime = System.currentTimeMillis();

			// 声音
			if (storage.getTrueBoolean("receiversms_voice")) {
				playVoice();
			}

			// 震动
			if (storage.getTrueBoolean("receiversms_viber")) {
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				// Alternating off/on durations in milliseconds: wait 100, vibrate 50, wait 100,
				// vibrate 50; repeat index -1 plays the pattern once.
				long[] pattern = { 100, 50, 100, 50 };
				vibrator.vibrate(pattern, -1);
			}
		}
	}
	
	public void playVoice(){
		// Skips the start while the sound is still playing, so overlapping alerts don't restart
		// it.
		if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
			mMediaPlayer.start();
		}
	}
}
