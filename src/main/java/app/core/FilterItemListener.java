/*
 * One callback that gets the item left behind and the item chosen, in that order.
 */
package app.core;

import com.quavivik.hsview.filter.model.FilterItem;

/**
 * Told when the selection of a filter group moves from one item to another.
 */
public interface FilterItemListener {
    void onItemMoved(FilterItem from, FilterItem to);
}
