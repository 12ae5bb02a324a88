/*
 * Collects the fields of one download notification through chained setters that each return this,
 * and NotificationHelper reads the public fields. icon, subText, ongoing and the two
 * PendingIntents have no setters and are set on the fields directly.
 */
package app.core;

import android.app.PendingIntent;

/**
 * What a download notification shows; NotificationHelper builds the notification from it.
 */
public class NotificationBuilder {

    public int notificationId;
    public int icon;
    public String title;
    public String content;
    public String subText;
    public String ticker;
    public int progress;
    /**
     * Progress is measured against max, which starts at 100, so setProgress(40) alone means 40 of
     * 100.
     */
    public int max = 100;
    public boolean ongoing;
    public PendingIntent contentIntent;
    public PendingIntent deleteIntent;

    public static NotificationBuilder create() {
        return new NotificationBuilder();
    }

    public NotificationBuilder setNotificationId(int notificationId) {
        this.notificationId = notificationId;
        return this;
    }

    public NotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public NotificationBuilder setTicker(String ticker) {
        this.ticker = ticker;
        return this;
    }

    public NotificationBuilder setMax(int max) {
        this.max = max;
        return this;
    }

    public NotificationBuilder setProgress(int progress) {
        this.progress = progress;
        return this;
    }
}
