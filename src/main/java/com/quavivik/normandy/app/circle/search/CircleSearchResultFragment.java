/*
 * Shows search results for one keyword as pages of SearchResultListFragment inside a ViewPager,
 * with a tab strip above them. newInstance stores the keyword and search type in the arguments,
 * onCreate reads them back, and onCreateView then builds the pages from the type. Type 0 gives a
 * circle page and a post page with visible tabs. Type 1 gives circles only and type 2 gives posts
 * only, with the strip hidden. Child list fragments are created with list type 1 for circles and 2
 * for posts.
 */
package com.quavivik.normandy.app.circle.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.android.common.fragment.SimpleFragmentStatePagerAdapter;
import com.quavivik.android.uikit.PagerSlidingTabStrip;
import com.quavivik.normandy.R;

import o.ResultPageChangeListener;

public class CircleSearchResultFragment extends Fragment implements View.OnClickListener {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private String keyword;
    /**
     * Read in onCreate, which runs before onCreateView, so setupPages sees the value from the
     * arguments.
     */
    private int searchType;//圈子种类

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle_search_result_list, null);
        bindViews(view);
        setupListeners();
        setupPages();
        return view;
    }


    private void setupPages(){
        // A type other than 0, 1 or 2 sets no adapter on the pager.
        switch (searchType){
            case 0:
                tabStrip.setVisibility(View.VISIBLE);
                // The pages use the child fragment manager, so they belong to this fragment and go
                // away with it.
                ResultPagerAdapter pagerAdapter = new ResultPagerAdapter(getChildFragmentManager(),
                        new Fragment[]{SearchResultListFragment.newInstance(1,keyword),
                                SearchResultListFragment.newInstance(2, keyword)});
                viewPager.setAdapter(pagerAdapter);
                break;
            case 1:
                tabStrip.setVisibility(View.GONE);
                ResultPagerAdapter pagerAdapter1 = new ResultPagerAdapter(getChildFragmentManager(),
                        new Fragment[]{SearchResultListFragment.newInstance(1,keyword)});
                viewPager.setAdapter(pagerAdapter1);
                break;
            case 2:
                tabStrip.setVisibility(View.GONE);
                ResultPagerAdapter pagerAdapter2 = new ResultPagerAdapter(getChildFragmentManager(),
                        new Fragment[]{SearchResultListFragment.newInstance(2, keyword)});
                viewPager.setAdapter(pagerAdapter2);
                break;
        }
        // The strip is attached and styled for every type, including the single-page ones where it
        // stays hidden.
        tabStrip.setViewPager(viewPager);
        tabStrip.setSelectTextColorResource(R.color.green);
        tabStrip.setTextSize(16);
        tabStrip.setSelectTextSize(16);
        tabStrip.setDividerImageID(R.drawable.pic_split);
    }


    public static CircleSearchResultFragment newInstance(String keyword,int type){
        CircleSearchResultFragment fragment = new CircleSearchResultFragment();
        Bundle bundle = new Bundle();
        // These key names must match the ones read back in onCreate.
        bundle.putString("bundle_fragment_search_circle_history" , keyword);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyword = getArguments().getString("bundle_fragment_search_circle_history");
        searchType = getArguments().getInt("type");
    }

    private void bindViews(View view){
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pager_tab);
        viewPager = (ViewPager)view.findViewById(R.id.view_pager);

        tabStrip.setOnPageChangeListener(new ResultPageChangeListener(this));
    }

    private void setupListeners(){

    }

    @Override
    public void onClick(View v) {
    }

    class ResultPagerAdapter extends SimpleFragmentStatePagerAdapter {


        public ResultPagerAdapter(FragmentManager fragmentManager, Fragment[] fragments) {
            super(fragmentManager, fragments);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is titled as circles and position 1 as posts, matching the two-page
            // layout for type 0; any other position gets an empty title. For the single-page types
            // the strip is hidden, so no title is shown.
            String pageName = "";
            switch(position){
                case 0:
                    pageName = getString(R.string.search_circle);
                    break;
                case 1:
                    pageName = getString(R.string.search_post);
                    break;

            }

            return pageName;
        }
    }



}
