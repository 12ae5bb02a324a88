/*
 * A lazily created singleton that holds the players waiting for audio focus and passes focus gains
 * and losses on to them. All access to the list happens under the instance lock.
 */
package core;

import java.util.ArrayList;
import java.util.List;

import app.core.AudioFocusListener;

/**
 * Passes audio focus gains and losses on to the players that asked for the focus.
 */
public class AudioFocusDispatcher {
    private static AudioFocusDispatcher instance;
    private final List<AudioFocusListener> listeners = new ArrayList<AudioFocusListener>();

    public static synchronized AudioFocusDispatcher getInstance() {
        if (instance == null) {
            instance = new AudioFocusDispatcher();
        }
        return instance;
    }

    public synchronized void addListener(AudioFocusListener listener) {
        // Null and duplicate listeners are skipped, so each listener hears every change once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(AudioFocusListener listener) {
        listeners.remove(listener);
    }

    public void notifyFocusGained() {
        // The loop runs over a snapshot taken under the lock. A listener may add or remove
        // listeners while being told, and the callbacks run outside the lock.
        for (AudioFocusListener listener : copy()) {
            listener.onGainFocus();
        }
    }

    public void notifyFocusLost() {
        for (AudioFocusListener listener : copy()) {
            // A dispatched loss always reports that playback may not duck.
            listener.onLoseFocus(false);
        }
    }

    public synchronized void release() {
        listeners.clear();
    }

    private synchronized List<AudioFocusListener> copy() {
        return new ArrayList<AudioFocusListener>(listeners);
    }
}
