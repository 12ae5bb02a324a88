/*
 * Builds two ordinal-indexed tables that number SwipeRefreshPageListView.LoadDataType constants
 * for switches: INIT is 1, REFRESH is 2 and LOAD_MORE is 3 in both tables, and any other constant
 * keeps the default 0, which matches no case.
 */
package app.core;

import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;

/**
 * Ordinal lookup tables for switches over {@link SwipeRefreshPageListView.LoadDataType}.
 */
@ClassMetadata(metadataVersion = {1, 1, 6}, kind = 3, bytecodeVersion = {1, 0, 1})
public final class SwipeLoadTypeMap {
    // Sized by values().length, so it has a slot for every constant, including ones that get no
    // case number.
    public static final int[] $SwitchMap$com$quavivik$hsview$swiperefresh$SwipeRefreshPageListView$LoadDataType = new int[SwipeRefreshPageListView.LoadDataType.values().length];
    public static final int[] $SwitchMap$com$quavivik$hsview$swiperefresh$SwipeRefreshPageListView$LoadDataType$;

    static {
        // Filled from ordinal() when the class loads, so a change in enum order keeps the numbers
        // correct.
        $SwitchMap$com$quavivik$hsview$swiperefresh$SwipeRefreshPageListView$LoadDataType[SwipeRefreshPageListView.LoadDataType.INIT.ordinal()] = 1;
        $SwitchMap$com$quavivik$hsview$swiperefresh$SwipeRefreshPageListView$LoadDataType[SwipeRefreshPageListView.LoadDataType.REFRESH.ordinal()] = 2;
        $SwitchMap$com$quavivik$hsview$swiperefresh$SwipeRefreshPageListView$LoadDataType[SwipeRefreshPageListView.LoadDataType.LOAD_MORE.ordinal()] = 3;
        // Allocated only after the first table is filled, with the same length.
        $SwitchMap$com$quavivik$hsview$swiperefresh$SwipeRefreshPageListView$LoadDataType$ = new int[SwipeRefreshPageListView.LoadDataType.values().length];
        $SwitchMap$com$quavivik$hsview$swiperefresh$SwipeRefreshPageListView$LoadDataType$[SwipeRefreshPageListView.LoadDataType.INIT.ordinal()] = 1;
        $SwitchMap$com$quavivik$hsview$swiperefresh$SwipeRefreshPageListView$LoadDataType$[SwipeRefreshPageListView.LoadDataType.REFRESH.ordinal()] = 2;
        $SwitchMap$com$quavivik$hsview$swiperefresh$SwipeRefreshPageListView$LoadDataType$[SwipeRefreshPageListView.LoadDataType.LOAD_MORE.ordinal()] = 3;
    }
}
