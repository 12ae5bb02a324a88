/*
 * Wraps the adapter given to setAdapter in an inner adapter that lists the header views, then the
 * content items, then the footer views, and shifts every position by the header count in both
 * directions. Headers and footers get view types built from their index, so onCreateViewHolder can
 * map a type back to the single View it shows. An observer catches the content adapter's change
 * notices and passes them on with shifted positions. Views added before setAdapter are counted
 * once the wrapper exists; views added later are announced as inserts.
 */
package com.quavivik.hsrecycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that shows header views above the items of its adapter and footer views below them. The adapter
 * given to setAdapter is wrapped: adapter positions count the headers first.
 */
public class HeaderFooterRecyclerView extends RecyclerView {
    /**
     * Header types run upward from MIN_VALUE and footer types upward from MIN_VALUE / 2, each
     * offset by the view's index, so each type names exactly one fixed view.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private WrapperAdapter wrapper;

    public HeaderFooterRecyclerView(Context context) {
        super(context);
    }

    public HeaderFooterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderFooterRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (wrapper != null) {
            // The new header is the last header, so its adapter position is headers.size() - 1;
            // with two headers already present, it is inserted at 2.
            wrapper.notifyItemInserted(headers.size() - 1);
        }
    }

    public void addFooterView(View view) {
        footers.add(view);
        if (wrapper != null) {
            // The footer is already in the list, so the new count minus one is its position, the
            // last row.
            wrapper.notifyItemInserted(wrapper.getItemCount() - 1);
        }
    }

    public int getHeaderCount() {
        return headers.size();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapper != null) {
            // Stops the old content adapter from forwarding its changes to a wrapper that is no
            // longer shown.
            wrapper.release();
        }
        wrapper = adapter == null ? null : new WrapperAdapter(adapter);
        super.setAdapter(wrapper);
    }

    /**
     * Holds a header or footer view as given; it is never bound.
     */
    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View view) {
            super(view);
        }
    }

    /** Headers, then the content adapter's items, then footers; the content's changes are passed on. */
    private class WrapperAdapter extends Adapter<ViewHolder> {
        private final Adapter content;
        /**
         * Content positions are moved past the headers: with 2 headers, an insert at content
         * position 0 becomes an insert at 2.
         */
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headers.size(), count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start + headers.size(), count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headers.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headers.size(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                // A move is reported as a full change rather than translated.
                notifyDataSetChanged();
            }
        };

        WrapperAdapter(Adapter content) {
            this.content = content;
            content.registerAdapterDataObserver(observer);
        }

        void release() {
            content.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            // Example: 2 headers, 5 items and 1 footer give 8 rows.
            return headers.size() + content.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            int contentCount = content.getItemCount();
            // In that example, position 1 gives TYPE_HEADER + 1, position 7 gives TYPE_FOOTER + 0,
            // and position 4 is content item 2.
            if (position < headers.size()) {
                return TYPE_HEADER + position;
            }
            if (position >= headers.size() + contentCount) {
                return TYPE_FOOTER + position - headers.size() - contentCount;
            }
            return content.getItemViewType(position - headers.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
                // The holder wraps the header View itself, so each header view appears once in the
                // list.
                return new FixedViewHolder(headers.get(viewType - TYPE_HEADER));
            }
            if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size()) {
                return new FixedViewHolder(footers.get(viewType - TYPE_FOOTER));
            }
            return content.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder instanceof FixedViewHolder) {
                // Fixed views carry their own content and need no binding.
                return;
            }
            content.onBindViewHolder(holder, position - headers.size());
        }
    }
}
