/*
 * Singleton broadcaster that forwards each dispatched event to an AvatarClickListener, passing the
 * clicked view taken from the first event argument.
 */
package app.core;

import android.view.View;

/**
 * a avatar image click handler.
 *
 */
public class AvatarClickHandler extends ListenerBroadcaster {

	private static AvatarClickHandler INSTANCE;

	/**
	 * Built lazily on the first call, with the null check repeated inside the class lock.
	 */
	public static AvatarClickHandler getInstance() {
		if (INSTANCE == null) {
			synchronized (AvatarClickHandler.class) {
				if (INSTANCE == null) {
					INSTANCE = new AvatarClickHandler();
				}
			}
		}

		return INSTANCE;
	}

	@Override
	public void dispatchEvent(Object listener, int what, Object... args) {
		onAvatarClick((AvatarClickListener) listener, what, args);
	}

	/**
	 * args[0] must be the View: empty args or a first argument that is not a View throws.
	 */
	public void onAvatarClick(AvatarClickListener listener, int what,
			Object... args) {
		listener.onAvatarViewClick((View) args[0]); // pass the avatar view to
													// the listener.
	}

}
