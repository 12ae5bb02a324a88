/*
 * Builds its tab TextViews from a list of titles, each time notifyDataSetChanged runs.
 * setViewPager fills that list from the adapter's page titles. A tab tap and a page change both go
 * through select, which restyles the tabs and records currentPosition. A tap also moves the pager,
 * whose page-change callback selects the tab again and forwards to pageListener.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs. The tabs are the page titles of a ViewPager (setViewPager), or are added
 * by hand (addTab, then notifyDataSetChanged). The selected tab has its own colour and size;
 * a tap selects a tab, tells the click listener and moves the pager.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    /**
     * Holds the tabs, with a divider ImageView between neighbouring tabs when a divider image is
     * set.
     */
    private final LinearLayout tabsContainer;
    private final List<CharSequence> titles = new ArrayList<CharSequence>();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageListener;
    private OnTabClickListener tabClickListener;
    private int currentPosition;
    private int textColor = 0xFF666666;
    private int selectTextColor = 0xFF2E7D32;
    private int textSize = 14;
    private int selectTextSize = 14;
    private int tabPadding = 12;
    private int tabBackground;
    private int dividerImageId;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Pages changed by swiping reach the strip here, and are passed on to the listener from
        // setOnPageChangeListener.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
            }
        });
        // Clearing resets currentPosition to 0. The pager's own item is restored after the titles
        // are rebuilt.
        removeAllTabs();
        // The pager must have its adapter before this call, since the count and titles are read
        // from it.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            addTab(pager.getAdapter().getPageTitle(i));
        }
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    public void removeAllTabs() {
        titles.clear();
        currentPosition = 0;
        notifyDataSetChanged();
    }

    /**
     * Only stores the title; no view appears until notifyDataSetChanged.
     */
    public void addTab(CharSequence title) {
        titles.add(title);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** Rebuilds the tab views from the titles. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            // A divider goes only between tabs, never before the first.
            if (i > 0 && dividerImageId != 0) {
                ImageView divider = new ImageView(getContext());
                divider.setImageResource(dividerImageId);
                tabsContainer.addView(divider);
            }
            // Each click listener keeps its own copy of the loop index.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            // tabPadding is in dp: 12 dp at density 2 becomes 24 px on each side.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, getResources().getDisplayMetrics());
            tab.setPadding(padding, 0, padding, 0);
            if (tabBackground != 0) {
                tab.setBackgroundResource(tabBackground);
            }
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (pager != null) {
                        pager.setCurrentItem(index);
                    }
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(index);
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // New TextViews have default styling, so the selected and normal looks are applied again.
        select(currentPosition);
    }

    /**
     * Only TextViews are counted, so dividers do not shift positions. In tab, divider, tab, the
     * second tab is child 2 but position 1. A position with no tab leaves every tab unselected.
     */
    private void select(int position) {
        currentPosition = position;
        int index = 0;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View child = tabsContainer.getChildAt(i);
            if (child instanceof TextView) {
                boolean selected = index == position;
                ((TextView) child).setTextColor(selected ? selectTextColor : textColor);
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectTextSize : textSize);
                index++;
            }
        }
    }

    /**
     * Colour, size, padding, background and divider setters take effect on existing tabs only at
     * the next select or notifyDataSetChanged.
     */
    public void setTextColor(int color) {
        textColor = color;
    }

    public void setSelectTextColor(int color) {
        selectTextColor = color;
    }

    public void setSelectTextColorResource(int resId) {
        selectTextColor = getResources().getColor(resId);
    }

    public void setTextSize(int sp) {
        textSize = sp;
    }

    public void setSelectTextSize(int sp) {
        selectTextSize = sp;
    }

    public void setTabPaddingLeftRight(int dp) {
        tabPadding = dp;
    }

    public void setTabBackground(int resId) {
        tabBackground = resId;
    }

    public void setDividerImageID(int resId) {
        dividerImageId = resId;
    }

    /** The strip draws no divider lines, indicator or underline; these keep the callers' settings. */
    public void setDividerColor(int color) {
    }

    public void setIndicatorHeight(int height) {
    }

    public void setUnderlineHeight(int height) {
    }
}
