package com.quavivik.normandy.app.discover;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import o.RecycleBin;

/**
 * A {@link android.support.v4.view.PagerAdapter} which recycles the views of destroyed pages
 * and hands them back to {@link #getView(int, View, ViewGroup)} when new pages are created,
 * so switching pages does not need to inflate new views.<br/>
 * <h2>Implementing #getItemViewType(int)</h2>
 * When you override {@link #getItemViewType(int)} to return multiple view types, your
 * adapter will be able to use more than one type of views. Recycling is done
 * according to the view type, so a recycled view is only reused for a page of the same type.
 * Returning {@link #NO_VIEW_TYPE} disables recycling for a page.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter
{
    static final int NO_VIEW_TYPE = -1;

    private final RecycleBin recycleBin;

    /**
     * Creates a new {@link RecyclingPagerAdapter}.
     */
    public RecyclingPagerAdapter()
    {
        this(new RecycleBin());
    }

    /**
     * Creates a new {@link RecyclingPagerAdapter} with the specified recycle bin.
     *
     * @param viewRecycleBin The recycle bin.
     */
    RecyclingPagerAdapter(RecycleBin viewRecycleBin)
    {
        recycleBin = viewRecycleBin;

        // This calls the overridable getViewTypeCount during construction, before subclass fields
        // are assigned, so an override must not depend on them.
        viewRecycleBin.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public void notifyDataSetChanged()
    {
        recycleBin.scrapActiveViews();
        super.notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position)
    {
        final int type = getItemViewType(position);
        View view = null;
        if (type != NO_VIEW_TYPE)
        {
            // This may yield null when nothing of this type has been scrapped, so getView must
            // accept a null convertView.
            view = recycleBin.getScrapView(position, type);
        }

        view = getView(position, view, container);

        container.addView(view);

        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object)
    {
        final View view = (View) object;

        container.removeView(view);

        int viewType = getItemViewType(position);
        if (viewType != NO_VIEW_TYPE)
        {
            // The removed view is kept for reuse by a later page of the same type.
            recycleBin.addScrapView(view, position, viewType);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object)
    {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    public int getViewTypeCount()
    {
        return 1;
    }

    public int getItemViewType(int position)
    {
        return 0;
    }

    /**
     * Creates or re-uses a view at the specified position.
     *
     * @param position    The position of the page whose view must be returned.
     * @param convertView The recycled view, or <code>null</code>
     * @param parent      The parent view to which the view will be attached.
     * @return A view for the page at the specified position.
     */
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
