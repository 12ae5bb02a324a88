/*
 * Base adapter for lists whose items all use one layout: the resource id given at construction is
 * returned for every view type, and the data list is passed on to BaseRecyclerViewAdapter.
 */
package app.core;

import java.util.List;

import org.jetbrains.annotations.Nullable;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class BaseRecyclerViewQuickAdapter<T> extends app.core.BaseRecyclerViewAdapter<T> {
    private final int layoutResId;

    public BaseRecyclerViewQuickAdapter(@Nullable
                                        java.util.List<? extends T> dataSource, int layoutResId) {
        super(dataSource);
        this.layoutResId = layoutResId;
    }

    public final int getLayoutResId() {
        return layoutResId;
    }

    @java.lang.Override()
    public int getItemLayoutId(int viewType) {
        return layoutResId;
    }

    // bit 0 of the mask selects the default (empty) data source
    public BaseRecyclerViewQuickAdapter(java.util.List dataSource, int layoutResId, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Example: mask 1 discards the passed list and uses a new empty ArrayList; mask 0 passes
        // dataSource through unchanged.
        this((mask & 1) != 0 ? new java.util.ArrayList() : dataSource, layoutResId);
    }
}
