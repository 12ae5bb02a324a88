/*
 * Adds view reuse to PagerAdapter. Pages removed in destroyItem go into a ViewRecycler keyed by
 * position and view type, and instantiateItem offers a stored view to the subclass's getView
 * before adding the result to the container. Subclasses implement getView and may override the two
 * view-type methods; a type equal to INVALID_POSITION keeps that position out of the recycler.
 */
package com.quavivik.normandy.app.circle;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import o.ViewRecycler;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

    static final int INVALID_POSITION = -1;
    private final ViewRecycler recycleBin;

    public RecyclingPagerAdapter() { this(new ViewRecycler()); }

    RecyclingPagerAdapter(ViewRecycler viewRecycler) {
        recycleBin = viewRecycler;
        // getViewTypeCount is called from the constructor, so an override runs before subclass
        // fields are set and must not read them.
        viewRecycler.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public void notifyDataSetChanged() {
        // Cached views are dropped so that pages built from the old data are not reused.
        recycleBin.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        View view = null;
        if (viewType != INVALID_POSITION) {
            view = recycleBin.get(position, viewType);
        }
        // The view is null when nothing is cached or the type is INVALID_POSITION, and getView
        // must then create one.
        view = getView(position, view, container);
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        int viewType = getItemViewType(position);
        if (viewType != INVALID_POSITION) {
            recycleBin.put(view, position, viewType);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, so a reference comparison is enough.
        return view == object;
    }

    public abstract View getView(int position, View recycledView, ViewGroup container);

    public int getViewTypeCount() { return 1; }

    public int getItemViewType(int position) { return 0; }
}
