/*
 * Shows the results for one keyword in a ViewPager of SearchResultListFragment pages, with the tab
 * strip visible only when two pages are present. newInstance stores the keyword and the search
 * type in the fragment's arguments, and onCreate reads them back. onCreateView then builds the
 * pager from the type. Selecting page 0 or page 1 sends an analytics event for the circle tab or
 * the topic tab.
 */
package com.quavivik.league.app.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.hsview.PagerSlidingTabStrip;
import com.quavivik.league.R;
import com.quavivik.league.base.adapter.SimpleFragmentStatePagerAdapter;

import app.core.EventTracker2;

public class CircleSearchResultFragment extends Fragment implements View.OnClickListener {

    //搜索关键字
    private String keyword;
    /**
     * Chooses the pages: 0 shows list types 1 and 2 as two tabs, 1 shows only type 1, and 2 shows
     * only type 2.
     */
    private int searchType;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    /**
     * Values go through arguments rather than fields, so they are still available when the
     * framework recreates the fragment and onCreate runs again.
     */
    public static CircleSearchResultFragment newInstance(String keyword, int searchType) {
        CircleSearchResultFragment fragment = new CircleSearchResultFragment();
        Bundle args = new Bundle();
        args.putString("bundle_fragment_search_circle_history", keyword);
        args.putInt("type", searchType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyword = getArguments().getString("bundle_fragment_search_circle_history");
        searchType = getArguments().getInt("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_circle_search_result_list, null);
        bindViews(v);
        initData();
        setupPager();
        return v;
    }

    /**
     * 设置Pager
     */
    private void setupPager() {
        // Any searchType other than 0, 1 or 2 matches no case, and the pager gets no adapter.
        switch (searchType) {
            case 0:
                tabStrip.setVisibility(View.VISIBLE);
                // The child fragment manager makes the result pages belong to this fragment
                // instead of the activity.
                viewPager.setAdapter(new SearchResultPagerAdapter(getChildFragmentManager(),
                        new Fragment[] {
                                SearchResultListFragment.newInstance(1, keyword),
                                SearchResultListFragment.newInstance(2, keyword)
                        }));
                break;
            case 1:
                tabStrip.setVisibility(View.GONE);
                viewPager.setAdapter(new SearchResultPagerAdapter(getChildFragmentManager(),
                        new Fragment[] {
                                SearchResultListFragment.newInstance(1, keyword)
                        }));
                break;
            case 2:
                tabStrip.setVisibility(View.GONE);
                viewPager.setAdapter(new SearchResultPagerAdapter(getChildFragmentManager(),
                        new Fragment[] {
                                SearchResultListFragment.newInstance(2, keyword)
                        }));
                break;
        }

        // The strip is bound after the adapter is set so that it can read the page count and
        // titles; the styling calls follow.
        tabStrip.setViewPager(viewPager);
        tabStrip.setSelectTextColorResource(R.color.green);
        tabStrip.setTextSize(16);
        tabStrip.setSelectTextSize(16);
        tabStrip.setDividerImageID(R.drawable.pic_split);
    }

    private void bindViews(View v) {
        tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.pager_tab);
        viewPager = (ViewPager) v.findViewById(R.id.view_pager);

        // The page-change listener is registered on the tab strip rather than directly on the
        // ViewPager.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The events follow the page position; positions other than 0 and 1 send nothing.
                switch (position){
                    case 0:
                        EventTracker2.instance.event(getActivity(),"society_discover_search_society").send();
                        break;
                    case 1:
                        EventTracker2.instance.event(getActivity(),"society_discover_search_topic").send();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 适配器
     */
    class SearchResultPagerAdapter extends SimpleFragmentStatePagerAdapter {

        public SearchResultPagerAdapter(FragmentManager fm, Fragment[] fragments) {
            super(fm, fragments);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the position, not the list type: 0 is the circle title, 1 is the post
            // title, and any other position gets an empty string. With a single page the strip is
            // hidden, so the title does not show.
            String title = "";

            switch (position) {
                case 0:
                    title = getString(R.string.search_circle);
                    break;
                case 1:
                    title = getString(R.string.search_post);
                    break;
            }
            return title;
        }
    }
}
