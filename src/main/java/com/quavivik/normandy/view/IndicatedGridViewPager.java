/*
 * Splits a list of items into pages of columns × rows and shows each page as a GridView inside a
 * ViewPager, with a row of indicator dots under the selected page. Settings come from XML
 * attributes read in the constructor or from the setters. The setters only store values, and
 * setAdapter reads them when it builds the pages, so they must be called first. setAdapter hands
 * each chunk returned by ListPartitions.partition to a GridItemAdapter that passes view creation
 * and binding to the caller's GridItemBinder, converting each in-page position to the item's index
 * in the whole list. The view registers itself as the pager's page-change listener, which keeps
 * currentPage and the selected indicator in step.
 */
package com.quavivik.normandy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.normandy.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.core.DensityUtils;
import o.GridItemAdapter;
import o.ListPartitions;

public class IndicatedGridViewPager extends LinearLayout implements ViewPager.OnPageChangeListener {

    private static final int DEFAULT_INDICATOR_MARGIN = 2;

    private LinearLayout indicatorGroup;
    private ViewPager contentPager;

    /**
     * One ImageView per page, in page order, so selectIndicator can use a page index directly; it
     * is left empty when there are fewer than two pages.
     */
    private List<ImageView> indicatorViews = new ArrayList<ImageView>();
    private Drawable indicatorDrawable;
    private int indicatorMargin;

    /**
     * Both default to 1, so without attributes or setters each page holds a single item.
     */
    private int columns = 1;
    private int rows = 1;
    private int columnSpace = 0;
    private int rowSpace = 0;

    private int pageCount;
    /**
     * Survives a later setAdapter call, which moves the new pager back to this index and reselects
     * its indicator.
     */
    private int currentPage;
    /**
     * The ViewListPagerAdapter keeps a reference to this same list, not a copy, so clearing it in
     * setAdapter also empties the list that the previous pager adapter sees.
     */
    private List<View> gridViews = new ArrayList<View>();

    private OnGridItemClickedListener gridItemClickedListener;

    public IndicatedGridViewPager(Context context) {
        this(context, null);
    }

    public IndicatedGridViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatedGridViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With attachToRoot true, inflate returns this view, so the lookups below search the
        // children just inflated.
        View view = LayoutInflater.from(context).inflate(R.layout.indicated_view_pager, this, true);
        indicatorGroup = (LinearLayout) view.findViewById(R.id.indicator_group);
        contentPager = (ViewPager) view.findViewById(R.id.content_pager);
        // dp2px turns the 2 dp default into pixels for the current screen density.
        indicatorMargin = DensityUtils.dp2px(context, DEFAULT_INDICATOR_MARGIN);
        indicatorDrawable = context.getResources().getDrawable(R.drawable.indicator_default);

        // getIndexCount and getIndex cover only attributes actually set in XML or the style, so
        // fields for absent attributes keep the defaults assigned above.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IndicatedGridViewPager, defStyle, 0);
        if (ta == null) {
            return;
        }
        int n = ta.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            if (attr == 0) {
                indicatorDrawable = ta.getDrawable(attr);
            } else if (attr == 1) {
                indicatorMargin = ta.getDimensionPixelSize(attr, DEFAULT_INDICATOR_MARGIN);
            } else if (attr == 2) {
                columns = ta.getInteger(attr, 1);
            } else if (attr == 3) {
                rows = ta.getInteger(attr, 1);
            } else if (attr == 4) {
                columnSpace = ta.getDimensionPixelSize(attr, 0);
            } else if (attr == 5) {
                rowSpace = ta.getDimensionPixelSize(attr, 0);
            }
        }
        // Returns the TypedArray to the framework for reuse; it must not be read after this call.
        ta.recycle();
    }

    public void setIndicator(int drawableId) {
        indicatorDrawable = getContext().getResources().getDrawable(drawableId);
    }

    public void setIndicator(Drawable drawable) {
        indicatorDrawable = drawable;
    }

    /**
     * Changing columns, rows or spacing does not alter pages already built; it takes effect on the
     * next setAdapter call.
     */
    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setColumnSpace(int columnSpace) {
        this.columnSpace = columnSpace;
    }

    public void setRowSpace(int rowSpace) {
        this.rowSpace = rowSpace;
    }

    public <D> void setAdapter(List<D> items, final GridItemBinder<D> binder) {
        gridViews.clear();
        // For example, 4 columns and 2 rows give 8 items per page; if either value is 0 this is 0.
        final int itemsPerPage = columns * rows;
        int pageStart = 0;

        Collection<List<D>> partitions = ListPartitions.partition(itemsPerPage, items);

        for (List<D> partition : partitions) {
            GridView gridView = new GridView(getContext());
            gridView.setNumColumns(columns);
            gridView.setBackgroundColor(Color.TRANSPARENT);
            gridView.setHorizontalSpacing(1);
            gridView.setVerticalSpacing(rowSpace);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(Color.TRANSPARENT);
            gridView.setPadding(0, 0, 0, 0);
            gridView.setSelector(R.drawable.transparent);
            gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            gridView.setGravity(Gravity.CENTER);
            gridView.setVerticalFadingEdgeEnabled(false);

            // A final copy for the anonymous adapter, so each page's adapter keeps its own page
            // index while pageStart moves on.
            final int page = pageStart;
            final GridItemAdapter<D> adapter = new GridItemAdapter<D>(getContext()) {
                @Override
                protected View createItemView(LayoutInflater inflater, ViewGroup parent, int viewType) {
                    // Returns null when no binder was given.
                    return binder != null ? binder.createItemView(inflater) : null;
                }

                @Override
                protected void bindItemView(View itemView, final D item, int position, ViewGroup parent) {
                    // Converts the in-page position to the index in the full list: with 8 items
                    // per page, position 3 on page 2 (counting from 0) gives 8 * 2 + 3 = 19.
                    final int position2 = itemsPerPage * page + position;
                    if (binder != null) {
                        binder.bindItemView(itemView, position2, item);
                    }
                    // Setting the listener on every bind replaces any listener from an earlier
                    // bind of the same view, so a click reports the position and item that were
                    // bound last.
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener field is read at click time, so a listener set after
                            // setAdapter still receives clicks.
                            if (gridItemClickedListener != null) {
                                gridItemClickedListener.onItemClick(position2, item);
                            }
                        }
                    });
                }
            };
            gridView.setAdapter(adapter);
            adapter.setData(partition);
            gridViews.add(gridView);
            pageStart++;
        }
        contentPager.setAdapter(new ViewListPagerAdapter(gridViews));
        contentPager.setCurrentItem(currentPage);
        // A limit equal to the page count keeps every page attached instead of removing and
        // re-adding pages during swipes.
        contentPager.setOffscreenPageLimit(gridViews.size());
        contentPager.setOnPageChangeListener(this);
        // Indicators are rebuilt for the new page count before the current page is marked
        // selected.
        buildIndicators(gridViews.size());
        selectIndicator(currentPage);
    }

    public void setOnGridItemClickedListener(OnGridItemClickedListener listener) {
        gridItemClickedListener = listener;
    }

    private void buildIndicators(int pageCount) {
        indicatorGroup.removeAllViews();
        indicatorViews.clear();
        // With one page or none the indicator row is set to GONE and takes no space.
        if (pageCount > 1) {
            indicatorGroup.setVisibility(View.VISIBLE);
            for (int i = 0; i < pageCount; i++) {
                ImageView indicatorView = new ImageView(getContext());
                // Every dot uses the same drawable; only the selected state set in selectIndicator
                // tells the current one apart.
                indicatorView.setImageResource(R.drawable.indicator_default);
                indicatorView.setScaleType(ImageView.ScaleType.CENTER);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(indicatorMargin, indicatorMargin, indicatorMargin, indicatorMargin);
                indicatorGroup.addView(indicatorView, layoutParams);
                indicatorViews.add(indicatorView);
            }

        } else {
            indicatorGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Marks only the indicator at index as selected; an index outside the list leaves every
     * indicator unselected.
     */
    private void selectIndicator(int index) {
        if (!indicatorViews.isEmpty()) {
            int indicatorCount = indicatorViews.size();
            for (int i = 0; i < indicatorCount; i++) {
                ImageView indicatorView = indicatorViews.get(i);
                indicatorView.setSelected(i == index);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        selectIndicator(currentPage);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves prebuilt views as pages: instantiateItem adds the view at the given position to the
     * pager's container and returns that view as the page key, which isViewFromObject compares by
     * identity.
     */
    class ViewListPagerAdapter extends PagerAdapter {

        private List<View> views;

        public ViewListPagerAdapter(List<View> views) {
            if (views == null) {
                throw new NullPointerException("views is null");
            }
            this.views = views;
        }

        public int getCount() {
            return views.size();
        }

        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * The default PagerAdapter result is POSITION_UNCHANGED, so notifyDataSetChanged does not
         * remove or move pages that are already attached.
         */
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        public void destroyItem(ViewGroup view, int position, Object obj) {
            // The shared list may have been cleared by setAdapter before the pager destroys an old
            // page, so positions past its end are skipped.
            if (position < views.size()) {
                view.removeView(views.get(position));
            }
        }

        public Object instantiateItem(ViewGroup view, int position) {
            view.addView(views.get(position));
            return views.get(position);
        }
    }

    public interface OnGridItemClickedListener<D> {

        void onItemClick(int position, D item);
    }

    /**
     * createItemView builds an empty item view, and bindItemView fills it using the item's index
     * in the full list.
     */
    public static abstract class GridItemBinder<D> {

        public abstract View createItemView(LayoutInflater inflater);

        public abstract void bindItemView(View itemView, int position, D item);
    }
}
