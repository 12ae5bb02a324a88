/*
 * Keeps one process-wide list of player views by weak reference, so a registered view can still be
 * garbage collected; register adds a view once, and alive returns the views not yet collected.
 */
package app.core;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The audio views bound to an item (HJBindableAudioUI), held weakly; PlayCallbackNotifier tells
 * them of the player's changes.
 */
public class PlayerUiRegistry {
    private static final PlayerUiRegistry instance = new PlayerUiRegistry();
    private final List<WeakReference<PlayerUi>> uis = new ArrayList<WeakReference<PlayerUi>>();

    public static PlayerUiRegistry getInstance() {
        return instance;
    }

    public synchronized void register(PlayerUi ui) {
        // Duplicates are found by identity, so registering the same view twice leaves one entry.
        for (WeakReference<PlayerUi> ref : uis) {
            if (ref.get() == ui) {
                return;
            }
        }
        uis.add(new WeakReference<PlayerUi>(ui));
    }

    /** The registered views still alive. */
    synchronized List<PlayerUi> alive() {
        // Builds a fresh list, so callers can iterate it outside this lock while other threads
        // register.
        List<PlayerUi> alive = new ArrayList<PlayerUi>();
        for (WeakReference<PlayerUi> ref : uis) {
            if (ref.get() != null) {
                alive.add(ref.get());
            }
        }
        return alive;
    }
}
