/*
 * Callbacks for a view's swipe: its start, each horizontal offset, its end, and the swiped
 * position.
 */
package app.core;

import android.view.View;

public interface ItemSwipeListener {
    void onSwipeStarted(View v);
    void onSwiping(View v, float dx);
    void onSwipeEnded(View v);
    void onSwiped(int position);
}
