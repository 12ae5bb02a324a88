/*
 * Single no-argument callback, onAction, for code reacting to an action.
 */
package app.core;

public interface ActionListener {
    void onAction();
}
