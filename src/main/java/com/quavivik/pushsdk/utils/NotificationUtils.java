/*
 * Builds, shows and cancels push notifications. A Builder collects the texts, intents, sound and
 * tracking values, and build wraps it in a PushNotification. notify posts that notification under
 * a fresh id from nextId and records the id in shownIds. shownIds is shared static state, touched
 * only under its own lock, and cancel, clearAll and cancelAll keep it in step with what the system
 * shows.
 */
package com.quavivik.pushsdk.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.quavivik.pushsdk.model.QuavivikPushMessage;
import com.quavivik.pushsdk.service.PushSdkService;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shows the push notifications and cancels them. A click is routed through PushSdkService
 * ("com.quavivik.pushsdk.server.SHOW_NOTIFY"), which reports it and then fires the message's own intent.
 */
public final class NotificationUtils {

	/** How the content is laid out: AUTO expands a long text, SIMPLE keeps one line. */
	public enum ContentType {
		AUTO, SIMPLE
	}

	/**
	 * Under AUTO, content longer than this many characters gets the expanded style: 21 characters
	 * expand, while 20 stay on one line.
	 */
	private static final int LONG_TEXT = 20;
	/**
	 * incrementAndGet makes the first id 1001, and the atomic counter keeps ids distinct across
	 * threads.
	 */
	private static final AtomicInteger nextId = new AtomicInteger(1000);
	/**
	 * The ids shown by notify and not yet cancelled here, in the order they were shown.
	 */
	private static final Set<Integer> shownIds = new LinkedHashSet<Integer>();

	private NotificationUtils() {
	}

	public static Builder createBuilder(String channelId, String title, String content) {
		return new Builder(channelId, title, content);
	}

	public static void cancel(Context context, int id) {
		manager(context).cancel(id);
		synchronized (shownIds) {
			shownIds.remove(id);
		}
	}

	/** Cancels the push notifications this class has shown. */
	public static void clearAll(Context context) {
		Integer[] ids;
		synchronized (shownIds) {
			// Copies and clears the set under the lock, then cancels outside it, so the system
			// calls do not hold the lock.
			ids = shownIds.toArray(new Integer[0]);
			shownIds.clear();
		}
		for (Integer id : ids) {
			manager(context).cancel(id);
		}
	}

	/** Cancels every notification of the app. */
	public static void cancelAll(Context context) {
		// Also cancels notifications that did not come from this class, then forgets every
		// recorded id.
		manager(context).cancelAll();
		synchronized (shownIds) {
			shownIds.clear();
		}
	}

	private static NotificationManager manager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static class Builder {
		private final String channelId;
		private final String title;
		private final String content;
		private PendingIntent contentIntent;
		private PendingIntent deleteIntent;
		private QuavivikPushMessage.Flags flags;
		private File sound;
		private QuavivikPushMessage pushMessage;
		private int mode;
		private String track;
		private int sdkType;

		Builder(String channelId, String title, String content) {
			this.channelId = channelId;
			this.title = title;
			this.content = content;
		}

		public Builder setContentIntent(PendingIntent intent) { this.contentIntent = intent; return this; }
		public Builder setDeleteIntent(PendingIntent intent) { this.deleteIntent = intent; return this; }
		public Builder setFlags(QuavivikPushMessage.Flags flags) { this.flags = flags; return this; }
		public Builder setSound(File sound) { this.sound = sound; return this; }
		public Builder setPushMessage(QuavivikPushMessage message) { this.pushMessage = message; return this; }
		public Builder setMode(int mode) { this.mode = mode; return this; }
		public Builder setTrack(String track) { this.track = track; return this; }
		public Builder setSdkType(int sdkType) { this.sdkType = sdkType; return this; }

		public PushNotification build() {
			return new PushNotification(this);
		}
	}

	public static class PushNotification {
		private final Builder b;

		PushNotification(Builder builder) {
			this.b = builder;
		}

		/** Shows the notification and returns its id. */
		public int notify(Context context, ContentType type) {
			// Each notification gets its own id, used both as the system id and as the
			// PendingIntent request code.
			int id = nextId.incrementAndGet();
			Intent click = new Intent(context, PushSdkService.class)
					.setAction("com.quavivik.pushsdk.server.SHOW_NOTIFY")
					.putExtra("pending", b.contentIntent)
					.putExtra("extra", b.pushMessage)
					.putExtra("notifictionId", id)
					.putExtra("mid", b.track)
					.putExtra("mode", b.mode)
					.putExtra("type", b.sdkType);
			// PendingIntents with the same request code and intent match even when their extras
			// differ. The per-notification request code keeps FLAG_UPDATE_CURRENT from rewriting
			// another notification's extras.
			PendingIntent clickIntent = PendingIntent.getService(context, id, click,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// An app icon of 0 falls back to the system chat icon.
			int icon = context.getApplicationInfo().icon;
			NotificationCompat.Builder nb = new NotificationCompat.Builder(context, b.channelId)
					.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
					.setContentTitle(b.title)
					.setContentText(b.content)
					.setTicker(b.title)
					.setAutoCancel(true)
					.setWhen(System.currentTimeMillis())
					.setContentIntent(clickIntent)
					.setDeleteIntent(b.deleteIntent);
			// With no flags all defaults apply; otherwise the mask of the flags chooses them.
			int defaults = b.flags == null ? Notification.DEFAULT_ALL : b.flags.getMask();
			// A sound file counts only if it exists. DEFAULT_SOUND is then cleared so the default
			// sound does not replace the file; for example, DEFAULT_ALL with a file keeps only
			// lights and vibration.
			if (b.sound != null && b.sound.exists()) {
				nb.setSound(Uri.fromFile(b.sound));
				defaults &= ~Notification.DEFAULT_SOUND;
			}
			nb.setDefaults(defaults);
			// SIMPLE, null content or content of 20 characters or fewer keep the one-line style.
			if (type == ContentType.AUTO && b.content != null && b.content.length() > LONG_TEXT) {
				nb.setStyle(new NotificationCompat.BigTextStyle().bigText(b.content));
			}
			manager(context).notify(id, nb.build());
			// Recorded after the notify call, so clearAll and cancelAll can reach this
			// notification later.
			synchronized (shownIds) {
				shownIds.add(id);
			}
			return id;
		}
	}
}
