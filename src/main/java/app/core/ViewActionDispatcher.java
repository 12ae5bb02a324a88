/*
 * A process-wide list of drawer listeners. The drawer's host calls notifyListeners with an action
 * code and loose arguments, and each listener gets the matching callback.
 */
package app.core;

import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the main drawer's events on to the views and screens that registered for them:
 * DRAWER_SLIDE (view, offset), DRAWER_OPENED (view), DRAWER_CLOSED (view), DRAWER_STATE (state).
 */
public class ViewActionDispatcher {
    public static final int DRAWER_SLIDE = 0;
    public static final int DRAWER_OPENED = 1;
    public static final int DRAWER_CLOSED = 2;
    public static final int DRAWER_STATE = 3;

    public interface HJDrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private static final ViewActionDispatcher instance = new ViewActionDispatcher();

    /**
     * Copy-on-write, so a listener may register or unregister during a dispatch; the loop keeps
     * going over the snapshot it started with.
     */
    private final List<HJDrawerListener> listeners = new CopyOnWriteArrayList<HJDrawerListener>();

    public static ViewActionDispatcher getInstance() {
        return instance;
    }

    public void register(HJDrawerListener listener) {
        // Skipping a listener already present means one listener never gets the same event twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(HJDrawerListener listener) {
        listeners.remove(listener);
    }

    /**
     * args must match the action. DRAWER_SLIDE needs a View and then a Float (a float argument
     * boxes to one), the opened and closed actions a View, and DRAWER_STATE an Integer; wrong
     * types throw ClassCastException. An unknown action calls nothing.
     */
    public void notifyListeners(int action, Object... args) {
        for (HJDrawerListener listener : listeners) {
            switch (action) {
                case DRAWER_SLIDE:
                    listener.onDrawerSlide((View) args[0], (Float) args[1]);
                    break;
                case DRAWER_OPENED:
                    listener.onDrawerOpened((View) args[0]);
                    break;
                case DRAWER_CLOSED:
                    listener.onDrawerClosed((View) args[0]);
                    break;
                case DRAWER_STATE:
                    listener.onDrawerStateChanged((Integer) args[0]);
                    break;
            }
        }
    }
}
