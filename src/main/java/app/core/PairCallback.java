/*
 * Callback given a source and a destination MenuTree node when an operation completes.
 */
package app.core;

public interface PairCallback {
    void onCompleted(MenuTree.MenuNode from, MenuTree.MenuNode to);

}
