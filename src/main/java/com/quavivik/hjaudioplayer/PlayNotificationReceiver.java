/*
 * Handles the action strings from the playback notification's buttons. Play/pause toggles by
 * asking PlayControl whether it is playing, and both stop and dismiss stop playback. A null or
 * unknown action does nothing.
 */
package com.quavivik.hjaudioplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.core.NotificationActions;
import app.core.PlayerLog;

public class PlayNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PlayerLog.info("PlayNotificationReceiver", action);
        if (action == null)
            return;
        if (TextUtils.equals(NotificationActions.ACTION_PLAY_PAUSE, action)) {
            if (PlayControl.getInstance().isPlaying()) {
                PlayControl.getInstance().pause();
            } else {
                PlayControl.getInstance().play();
            }
        } else if (TextUtils.equals(NotificationActions.ACTION_STOP, action)) {
            PlayControl.getInstance().stop();
        } else if (TextUtils.equals(NotificationActions.ACTION_DISMISS, action)) {
            PlayControl.getInstance().stop();

        }
    }
}
