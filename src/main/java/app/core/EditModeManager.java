/*
 * One process-wide instance: lists register a listener, the page calls setEditMode, and each
 * listener gets the mode and flag and decides from the mode whether the change is its own. The
 * copy-on-write list lets a listener add or remove listeners during setEditMode; that round still
 * reaches every listener present when it began.
 */
package app.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the lists of a page that it entered or left edit mode; the mode says which list the
 * change is for.
 */
public class EditModeManager {

    public interface EditModeListener {
        void onModeChanged(int mode, boolean inEdit);
    }

    private static final EditModeManager INSTANCE = new EditModeManager();

    private final List<EditModeListener> listeners = new CopyOnWriteArrayList<EditModeListener>();

    public static EditModeManager getInstance() {
        return INSTANCE;
    }

    public void addListener(EditModeListener listener) {
        // A listener already present, by equals, is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(EditModeListener listener) {
        listeners.remove(listener);
    }

    /** Drops every listener once the page that switches the mode goes away. */
    public void release() {
        listeners.clear();
    }

    public void setEditMode(int mode, boolean inEdit) {
        for (EditModeListener listener : listeners) {
            listener.onModeChanged(mode, inEdit);
        }
    }
}
