/*
 * Maps one flat adapter position onto three sections in order, headers then content then footers,
 * and routes each RecyclerView callback to the matching subclass hook. getItemCount sums the three
 * counts, and getItemViewType and onBindViewHolder subtract the header count to find content
 * positions. onCreateViewHolder sees only a view type, so it finds the section by searching the
 * header and footer types. A click handler is attached at bind time, for content items only.
 */
package app.core;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView adapter in three sections: headers, content items, footers. Subclasses give the
 * counts, view types and holders of each section; a header or footer view type must not be used by
 * a content item. Content positions handed to subclasses count from the first content item.
 */
public abstract class AbstractRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener<Object> clickListener;

    protected abstract int getHeaderCount();

    protected abstract int getFooterCount();

    protected abstract int getDataCount();

    protected abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindDataViewHolder(RecyclerView.ViewHolder holder, int realPosition);

    public abstract void bindHeaderFooterViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract int getHeaderViewType(int position);

    protected abstract int getFooterViewType(int position);

    public abstract RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType);

    public abstract void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * By default every content item has view type 0; a subclass with several content layouts
     * overrides this, and none of its values may equal a header or footer type, since
     * onCreateViewHolder checks those first.
     */
    public int getContentItemViewType(int position) {
        return 0;
    }

    /** Content items report their clicks here, with their content position and holder. */
    public void registerClickListener(OnItemClickListener<Object> listener) {
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getDataCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 headers, 5 content items and 1 footer: positions 0 and 1 ask
        // getHeaderViewType(0 and 1), positions 2 to 6 ask getContentItemViewType(0 to 4), and
        // position 7 asks getFooterViewType(0).
        int headers = getHeaderCount();
        if (position < headers) {
            return getHeaderViewType(position);
        }
        int data = getDataCount();
        if (position < headers + data) {
            return getContentItemViewType(position - headers);
        }
        return getFooterViewType(position - headers - data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the view type arrives here, so each header position's type is compared with it,
        // then each footer position's; the first match wins, and any unmatched type is treated as
        // content.
        for (int i = 0; i < getHeaderCount(); i++) {
            if (getHeaderViewType(i) == viewType) {
                return createHeaderViewHolder(parent, viewType);
            }
        }
        for (int i = 0; i < getFooterCount(); i++) {
            if (getFooterViewType(i) == viewType) {
                return createFooterViewHolder(parent, viewType);
            }
        }
        return onCreateContentItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // With 2 headers, adapter position 3 becomes content position 1; a negative result, or one
        // at or past the content count, means a header or footer.
        final int realPosition = position - getHeaderCount();
        if (realPosition < 0 || realPosition >= getDataCount()) {
            // Header and footer binding gets the raw adapter position, not one relative to its
            // section.
            bindHeaderFooterViewHolder(holder, position);
            return;
        }
        // Both content hooks run for every content item, bindDataViewHolder first.
        bindDataViewHolder(holder, realPosition);
        onBindContentItemViewHolder(holder, realPosition);
        if (clickListener != null) {
            // A new handler is set on each bind, so a recycled view reports the content position
            // from its latest bind; the listener field itself is read only when the click happens.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, realPosition, holder);
                }
            });
        }
    }
}
