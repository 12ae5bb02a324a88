/*
 * Keeps the registered listeners and hands each title or action-item request to every one of them,
 * in the order they registered, on the caller's thread.
 */
package app.core;

import com.quavivik.js.model.NavigatorActionData;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes a page's action-bar requests (its title, its action items) to the screens showing web
 * pages that registered for them.
 */
public class NavigatorManager {

	public interface NavigatorListener {
		void onActionBarTitleChanged(String title);

		void onActionBarActionChanged(NavigatorActionData data);
	}

	private static final NavigatorManager INSTANCE = new NavigatorManager();

	/**
	 * Copy-on-write lets a listener register or unregister while a dispatch loop runs. The loop
	 * sees the list as it was when it began.
	 */
	private final CopyOnWriteArrayList<NavigatorListener> listeners = new CopyOnWriteArrayList<NavigatorListener>();

	public static NavigatorManager getInstance() {
		return INSTANCE;
	}

	public void register(NavigatorListener listener) {
		// addIfAbsent keeps a listener from being added twice, so it gets each event once.
		listeners.addIfAbsent(listener);
	}

	public void unregister(NavigatorListener listener) {
		listeners.remove(listener);
	}

	public void setTitle(String title) {
		for (NavigatorListener listener : listeners) {
			listener.onActionBarTitleChanged(title);
		}
	}

	public void performAction(NavigatorActionData data) {
		for (NavigatorListener listener : listeners) {
			listener.onActionBarActionChanged(data);
		}
	}
}
