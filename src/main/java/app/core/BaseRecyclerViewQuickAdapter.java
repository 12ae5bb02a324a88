package app.core;

import java.util.List;

import app.core.u2093u2cc;
import app.core.u2bbu1d44;
import app.core.u2bdu1541;
import app.core.u2cbu155d;

@u2bbu1d44(ˊ = {1, 1, 1}, ˋ = {"Lcom/quavivik/hsrecycleview/adapter/BaseRecyclerViewQuickAdapter;", "T",
        "Lcom/quavivik/hsrecycleview/adapter/BaseRecyclerViewAdapter;", "dataSource", "", "layoutResId", "",
        "(Ljava/util/List;I)V", "getLayoutResId", "()I", "getItemLayoutId", "viewType", "library-compileReleaseKotlin"}, ˎ = 1, ˏ = "", ॱ = {1,
        0, 0})
public abstract class BaseRecyclerViewQuickAdapter<T> extends app.core.BaseRecyclerViewAdapter<T> {
    private final int layoutResId;

    public BaseRecyclerViewQuickAdapter(@u2093u2cc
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
    public BaseRecyclerViewQuickAdapter(java.util.List list, int i, int i1, u2cbu155d defaultConstructorMarker) {
        this((i1 & 1) != 0 ? u2bdu1541.ॱ(new Object[0]) : list, i);
    }
}
