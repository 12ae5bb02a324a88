/*
 * Implementers make a fresh item view and fill it from any data object.
 */
package app.core;

import android.view.View;

/**
 * Makes the item views of a horizontal list and binds a data item to one of them.
 */
public interface ViewBinder {
    View createView();

    void bindView(Object data, View view);
}
