/*
 * Pages through SubEntry items, each page an inflated layout whose ListView shows that entry's
 * explanations. instantiateItem inflates pages on demand and destroyItem removes them. Each page's
 * ListView is also kept in pageViews so setPageHeight can resize the lists of pages built so far.
 */
package com.quavivik.hsview.textview.wordselect;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quavivik.hsview.textview.wordselect.model.SubEntry;

import java.util.ArrayList;
import java.util.List;

import app.core.ExplanationAdapter;
import app.core.ExplanationItem;

/**
 * Pager that builds one explanation list page per SubEntry. Pages are built fresh in
 * instantiateItem and never reused.
 */
public class WordCommentFragmentPagerAdapter extends PagerAdapter {
    private Context context;
    private List<SubEntry> subEntries;
    private List<View> pageViews = new ArrayList<View>();

    public WordCommentFragmentPagerAdapter(Context context, List<SubEntry> subEntries) {
        this.context = context;
        this.subEntries = subEntries;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, then added by hand, as a PagerAdapter must add its page to
        // the container itself.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_word_comment, container, false);
        container.addView(view);
        ListView listView = (ListView) view.findViewById(R.id.result_list_view);
        // A null entry still gets a page, backed by an empty explanation list.
        List<ExplanationItem> items = new ArrayList<>();
        if (subEntries.get(position) != null) {
            items = ExplanationItem.listOf(subEntries.get(position).getExplanations());
        }
        listView.setAdapter(new ExplanationAdapter(context, items));
        // The ListView, not the page root, is kept, so setPageHeight sizes the list inside each
        // page.
        pageViews.add(listView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, so changed entries show.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return subEntries.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Gives every page list this height; zero and the layout constants are ignored. */
    public void setPageHeight(int height) {
        // Also skips MATCH_PARENT (-1) and WRAP_CONTENT (-2), which are negative; pages built
        // after this call keep their layout height.
        if (height <= 0) {
            return;
        }
        for (View view : pageViews) {
            if (view.getLayoutParams() != null) {
                view.getLayoutParams().height = height;
                view.requestLayout();
            }
        }
    }
}
