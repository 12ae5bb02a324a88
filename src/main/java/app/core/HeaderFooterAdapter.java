/*
 * Supplies the header, data and footer counts and view types that AbstractRecyclerAdapter asks
 * for. Headers and footers use views that are already built, and data rows come from a plain item
 * list. Header and footer views come from ViewSlot lists: a slot's place in its list gives its
 * view type, and creating a holder looks the view up again by that type. Clicks registered through
 * the base class are turned into typed callbacks that carry the item at the clicked position.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter<Item> extends AbstractRecyclerAdapter {

    /**
     * Pairs a view type with a view that is already built, so header and footer holders wrap that
     * view instead of inflating one.
     */
    public static class ViewSlot {
        private int       viewType;
        private View view;

        public ViewSlot(int viewType, View view) {
            this.viewType = viewType;
            this.view = view;
        }

        public int getViewType() {
            return viewType;
        }

        public View getView() {
            return view;
        }
    }

    protected List<ViewSlot>         headerItems = new ArrayList<>();
    protected List<ViewSlot>         footerItems = new ArrayList<>();
    private   List<Item>             items;

    private OnItemClickListener<Item>  itemClickListener = null;

    public void setItemClickListener(OnItemClickListener<Item> itemClickListener) {
        this.itemClickListener = itemClickListener;
        // The wrapper reads the field at click time and passes items.get(position), so the
        // position it receives is used straight as an index into items.
        registerClickListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(@NotNull View view, int position, @NotNull Object clicked) {
                if (HeaderFooterAdapter.this.itemClickListener != null) {
                    HeaderFooterAdapter.this.itemClickListener.onItemClick(view, position, items.get(position));
                }
            }
        });
    }

    @Override
    protected int getHeaderCount() {
        return headerItems.size();
    }

    @Override
    protected int getFooterCount () {
        return footerItems.size();
    }

    @Override
    protected int getDataCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        // findHeaderView returns null when no slot has this type, and RecyclerView.ViewHolder
        // rejects a null item view with an exception.
        return new RecyclerView.ViewHolder(findHeaderView(viewType)) {};
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(findFooterView(viewType)) {};
    }

    @Override
    protected void bindDataViewHolder(RecyclerView.ViewHolder holder, int realPosition) {

    }

    @Override
    public void bindHeaderFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected int getHeaderViewType(int position) {
        return headerItems.get(position).getViewType();
    }

    @Override
    protected int getFooterViewType(int position) {
        return footerItems.get(position).getViewType();
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public void setHeaderItems(List<ViewSlot> headerItems) {
        // A null list becomes an empty one, so counts and type lookups never meet null.
        this.headerItems = headerItems == null ? new ArrayList<ViewSlot>() : headerItems;
    }

    public void setFooterItems(List<ViewSlot> footerItems) {
        this.footerItems = footerItems == null ? new ArrayList<ViewSlot>() : footerItems;
    }

    /**
     * With duplicate view types the first matching slot wins.
     */
    private View findHeaderView(int viewType) {
        for (ViewSlot slot : headerItems) {
            if (slot.getViewType() == viewType) {
                return slot.getView();
            }
        }
        return null;
    }

    private View findFooterView(int viewType) {
        for (ViewSlot slot : footerItems) {
            if (slot.getViewType() == viewType) {
                return slot.getView();
            }
        }
        return null;
    }
}
