/*
 * Keeps a list of items and hands view creation and binding to the subclass, passing view types
 * and positions through unchanged. Each bind sets a click listener on the row, which reports the
 * position and item to the most recently set listener.
 */
package com.quavivik.hsrecycleview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.core.OnItemClickListener;

/**
 * The content rows of a HeaderFooterRecyclerView (which adds the header and footer rows itself),
 * with a click listener per row.
 */
public abstract class HeaderFooterRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<T> mItems = new ArrayList<>();
    private OnItemClickListener<T> mItemClickListener;

    public abstract RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType);

    public abstract void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, int position);

    public List<T> getItems() {
        return mItems;
    }

    /** Null empties the list. */
    public void setDataList(List<T> list) {
        // The given list is kept as is, not copied, and nothing is notified; callers notify after
        // setting.
        mItems = list == null ? new ArrayList<T>() : list;
    }

    public void setItemClickListener(OnItemClickListener<T> listener) {
        mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateContentItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        onBindContentItemViewHolder(holder, position);
        // The position is the one bound; the item is read from the current list at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, clicks are ignored.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, position, mItems.get(position));
                }
            }
        });
    }
}
