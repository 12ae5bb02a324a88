/*
 * One method, called for each click with the item and its row view; T is the list's item type.
 */
package app.core;

import android.view.View;

/**
 * Hears a click on an item of a horizontal list: the item and the view that shows it.
 */
public interface ItemClickListener<T> {
    void onItemClick(T item, View convertView);
}
