/*
 * Registers the player's receiver with the AudioManager so it gets media button events.
 */
package core;

import android.content.ComponentName;
import android.media.AudioManager;

/**
 * Routes the headset's media buttons to the player's receiver.
 */
public class MediaButtonHelper {
    public static void registerMediaButtonReceiver(AudioManager audioManager, ComponentName receiver) {
        audioManager.registerMediaButtonEventReceiver(receiver);
    }
}
