/*
 * Shows one tappable cell per non-empty filter group, labelled with that group's selected item.
 * Tapping a cell opens a popup menu of the group's items, and picking a different one relabels the
 * cell and reports the old and new items. The lists groups and selected run in parallel with the
 * child views, so index n in each refers to the same group. setFilterData must run first, because
 * it fills all three and every later click reads them by that index.
 */
package com.quavivik.hsview.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.quavivik.hsview.R;
import com.quavivik.hsview.filter.model.FilterData;
import com.quavivik.hsview.filter.model.FilterItem;

import java.util.ArrayList;
import java.util.List;

import app.core.FilterItemListener;

/**
 * A row of filter groups, each showing its selected item; a tap on a group opens its items, and
 * picking another one moves the group's selection.
 */
public class FilterView extends LinearLayout {

    private final List<FilterData> groups = new ArrayList<>();
    private final List<FilterItem> selected = new ArrayList<>();
    private FilterItemListener itemListener;
    private FilterItemListener firstItemListener;

    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Shows the groups; in each, the item whose id is one of the given ids starts selected (else
     * its first item).
     */
    public void setFilterData(List<FilterData> filters, String selectedId1, String selectedId2, String selectedId3,
                              FilterItemListener listener) {
        // Everything is cleared first, so a second call replaces the groups, selections and views
        // instead of adding to them.
        itemListener = listener;
        groups.clear();
        selected.clear();
        removeAllViews();
        for (FilterData group : filters) {
            // A group with a null or empty list gets no cell and no slot, which keeps the three
            // parallel lists aligned.
            if (group.getList() == null || group.getList().isEmpty()) {
                continue;
            }
            // The default is the group's first item. The scan below replaces it with the first
            // item, in list order, whose id equals any of the three ids. For example, items with
            // ids a, b and c and a selectedId3 equal to c select c. Items without an id never
            // match.
            FilterItem first = group.getList().get(0);
            for (FilterItem item : group.getList()) {
                String id = item.getId();
                if (id != null && (id.equals(selectedId1) || id.equals(selectedId2) || id.equals(selectedId3))) {
                    first = item;
                    break;
                }
            }
            groups.add(group);
            selected.add(first);
            // The index passed is the slot just appended, and the cell's click handler keeps it
            // for as long as the cell exists.
            addGroupView(groups.size() - 1);
        }
    }

    /** Told of each tap on a group, with its selected item (from and to are the same). */
    public void setOnFilterFirstItemChangedListener(FilterItemListener listener) {
        firstItemListener = listener;
    }

    /** The selected item of each group. */
    public List<FilterItem> getSelectedItems() {
        return new ArrayList<>(selected);
    }

    private void addGroupView(final int index) {
        final TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        // 12 dp in pixels: at density 2.0 this is 24 pixels on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(selected.get(index).getTitle());
        view.setBackgroundResource(R.drawable.hsview_filter_group_bg);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstItemListener != null) {
                    // The item is read at tap time, so it reflects any earlier picks from the
                    // menu.
                    firstItemListener.onItemMoved(selected.get(index), selected.get(index));
                }
                showItems(view, index);
            }
        });
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    private void showItems(final TextView groupView, final int index) {
        final List<FilterItem> items = groups.get(index).getList();
        PopupMenu menu = new PopupMenu(getContext(), groupView);
        for (int i = 0; i < items.size(); i++) {
            // Each menu entry gets the item's list position as its id, and the click handler uses
            // that id to find the item again.
            menu.getMenu().add(0, i, i, items.get(i).getTitle());
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                FilterItem from = selected.get(index);
                FilterItem to = items.get(menuItem.getItemId());
                // This compares references, so choosing the item already selected leaves the label
                // alone and notifies no one.
                if (from != to) {
                    selected.set(index, to);
                    groupView.setText(to.getTitle());
                    if (itemListener != null) {
                        itemListener.onItemMoved(from, to);
                    }
                }
                return true;
            }
        });
        menu.show();
    }
}
