package app.core;

public interface PairCallback {
    /**
     * Receives two MenuTree nodes together in a single callback.
     */
    void onCompleted(MenuTree.MenuNode px, MenuTree.MenuNode py);

}
