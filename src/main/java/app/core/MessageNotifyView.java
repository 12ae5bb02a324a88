/*
 * Callback for a view that shows or hides a message notification indicator.
 */
package app.core;

public interface MessageNotifyView {
	void showMessageNotifyView(boolean isVisible);
}
