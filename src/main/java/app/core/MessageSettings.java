/*
 * Keeps one unread flag per message kind. After each change, it tells MessageUpdateManager whether
 * any kind is still unread.
 */
package app.core;

import android.util.SparseBooleanArray;

/**
 * Which kinds of message wait unread, by kind (0: the message center). The pages that show the
 * message mark (MessageUpdateManager) hear whether any kind waits.
 */
public final class MessageSettings {

    private static final MessageSettings INSTANCE = new MessageSettings();

    private final SparseBooleanArray unread = new SparseBooleanArray();

    public static MessageSettings getInstance() {
        return INSTANCE;
    }

    public synchronized void put(int kind, boolean hasUnread) {
        unread.put(kind, hasUnread);
        // indexOfValue(true) finds any kind still set. After put(0, true) and put(3, false) it
        // reports true, and after a later put(0, false) it reports false.
        MessageUpdateManager.getInstance().notifyMessageFlag(unread.indexOfValue(true) >= 0);
    }
}
