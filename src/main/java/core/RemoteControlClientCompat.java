/*
 * Wraps one platform RemoteControlClient, built around the media-button PendingIntent, and
 * forwards playback state, transport flags and metadata editing to it. The wrapped client is the
 * object that RemoteControlHelper registers with the AudioManager.
 */
package core;

import android.app.PendingIntent;
import android.media.RemoteControlClient;

/**
 * The lock screen's remote control of the player (the platform RemoteControlClient).
 */
public class RemoteControlClientCompat {
    private final RemoteControlClient client;

    public RemoteControlClientCompat(PendingIntent mediaButtonIntent) {
        client = new RemoteControlClient(mediaButtonIntent);
    }

    /**
     * Exposed so that the AudioManager registers the same instance whose state this wrapper sets.
     */
    public RemoteControlClient getActualRemoteControlClient() {
        return client;
    }

    public void setPlaybackState(int state) {
        client.setPlaybackState(state);
    }

    public void setTransportControlFlags(int flags) {
        client.setTransportControlFlags(flags);
    }

    public RemoteControlClient.MetadataEditor editMetadata(boolean startEmpty) {
        return client.editMetadata(startEmpty);
    }
}
