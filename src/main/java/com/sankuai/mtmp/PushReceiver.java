/*
 * Broadcast receiver that routes four push actions to abstract handlers, passing the payload each
 * action carries as an intent extra. Subclasses implement the handlers. The static helper posts a
 * status-bar notification that opens an activity when tapped.
 */
package com.sankuai.mtmp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public abstract class PushReceiver extends BroadcastReceiver {
	public static final String TOKEN_RECEIVED = "com.sankuai.mtmp.token.receive";
	public static final String MESSAGE_RECEIVED = "com.sankuai.mtmp.message.receive";
	public static final String TAG_RESULT = "com.sankuai.mtmp.tag.result";
	public static final String ALIAS_RESULT = "com.sankuai.mtmp.alias.result";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any action outside the four is ignored.
		String command = intent.getAction();
		
		if (TOKEN_RECEIVED.equals(command)) {
			// Extras that are absent come through as null.
			onTokenReceived(context, intent.getStringExtra("token"));
		} else if (MESSAGE_RECEIVED.equals(command)) {
			onMessageReceived(context, intent.getStringExtra("content"));
		} else if (TAG_RESULT.equals(command)) {
			onTagResult(context, intent.getStringExtra("tags"));
		} else if (ALIAS_RESULT.equals(command)) {
			// Defaults to false when the result extra is absent.
			onAliasResult(context, intent.getBooleanExtra("result", false));
		}
	}

	protected abstract void onTokenReceived(Context context, String token);
	protected abstract void onMessageReceived(Context context, String content);
	protected abstract void onTagResult(Context context, String tags);
	protected abstract void onAliasResult(Context context, boolean result);

	protected static void showNotification(Context context, int id, int icon, String ticker, String title, String content, String sound, Intent intent) {
		// Request code 0 with no flags.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
		Notification n = new Notification(icon, ticker, System.currentTimeMillis());
		n.setLatestEventInfo(context, title, content, pi);
		// Alerts once, dismisses itself when tapped and shows the notification light.
		n.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
		// A null sound means silent, an empty string means the default sound, and anything else is
		// parsed as a sound URI.
		if (sound != null) {
			if (sound.length() == 0) {
				n.defaults |= Notification.DEFAULT_SOUND;
			} else {
				n.sound = Uri.parse(sound);
			}
		}
		NotificationManager m = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A later call with the same id replaces this notification.
		m.notify(id, n);
	}
}
