/*
 * Hands the wrapped platform client, not the wrapper itself, to
 * AudioManager.registerRemoteControlClient.
 */
package core;

import android.media.AudioManager;

/**
 * Registers the player's remote control with the audio manager.
 */
public class RemoteControlHelper {
    public static void registerRemoteControlClient(AudioManager audioManager, RemoteControlClientCompat client) {
        audioManager.registerRemoteControlClient(client.getActualRemoteControlClient());
    }
}
