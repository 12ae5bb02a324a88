/*
 * Builds one swipeable page per SubEntry, each holding a list of explanations taken from that
 * entry, and caps each list's height. Every list view made in instantiateItem is kept in pageViews
 * until destroyItem drops it, so setPageHeight can resize all live pages at once. Because
 * getItemPosition always returns POSITION_NONE, a notifyDataSetChanged call makes the pager
 * destroy and rebuild every page.
 */
package com.quavivik.android.uikit;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quavivik.android.uikit.R;
import com.quavivik.android.uikit.model.SingleExplanation;
import com.quavivik.hsview.textview.wordselect.model.SubEntry;

import java.util.ArrayList;
import java.util.List;

import shared.DensityUtil2;
import app.core.ExplanationAdapter;
import app.core.Logger2;
import shared.ViewUtils;

public class WordCommentFragmentPagerAdapter extends PagerAdapter
{
    private Context context;
    private List<SubEntry> subEntries;
    private List<View> pageViews = new ArrayList<View>();
    /**
     * The constructor replaces this with 175dp converted to pixels, so after construction it
     * always holds pixels.
     */
    private int maxHeight = 175;

    public WordCommentFragmentPagerAdapter(Context context, List<SubEntry> subEntries)
    {
        this.context = context;
        this.subEntries = subEntries;
        maxHeight = DensityUtil2.dpToPx(this.context, 175.0F);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        LayoutInflater layoutInflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.fragment_word_comment, container, false);
        container.addView(view);
        ListView listView = (ListView) view.findViewById(R.id.result_list_view);
        List<SingleExplanation> singleExplanationList = new ArrayList<SingleExplanation>();
        // A null entry gives a page with an empty list instead of failing.
        if (null != subEntries.get(position))
        {
            singleExplanationList = SingleExplanation.getExplanations(subEntries.get(position));
        }
        ExplanationAdapter explanationAdapter = new ExplanationAdapter(context, singleExplanationList);
        listView.setAdapter(explanationAdapter);
        explanationAdapter.notifyDataSetChanged();
        try
        {
            ViewUtils.setViewMaxHeight(listView, maxHeight, true);
            int marginHeight = DensityUtil2.dpToPx(context, 20.0F);
            // The 20dp margin is added only if the result still fits under maxHeight. For example,
            // at density 2 maxHeight is 350px and the margin 40px, so a 300px list grows to 340px
            // while a 320px list stays as it is.
            if (listView.getLayoutParams().height + marginHeight <= maxHeight)
            {
                listView.getLayoutParams().height = listView.getLayoutParams().height + marginHeight;
                listView.requestLayout();
            }
        }
        catch (Exception e)
        {
            // Any failure while sizing leaves the list at its inflated height, and the page,
            // already added to the container, is still returned.
            e.printStackTrace();
        }
        Logger2.debug("=======" + listView.getLayoutParams().height + ", "
                + (singleExplanationList.isEmpty() ? null : singleExplanationList.get(0).getValue()));
        // The list view, not the page root, is tracked, because that is what destroyItem looks up
        // and setPageHeight resizes.
        pageViews.add(listView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
        pageViews.remove(((View) object).findViewById(R.id.result_list_view));
    }

    @Override
    public int getItemPosition(Object object)
    {
        return POSITION_NONE;
    }

    @Override
    public int getCount()
    {
        return subEntries.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return (view == object);
    }

    public void setPageHeight(int height)
    {
        // Zero or negative values are ignored, so layout constants such as MATCH_PARENT cannot be
        // applied through this method.
        if (height <= 0)
        {
            return;
        }
        for (View view : pageViews)
        {
            if (null != view.getLayoutParams())
            {
                view.getLayoutParams().height = height;
                view.requestLayout();
            }
        }
    }
}
