/*
 * Hosts two result pages, lessons first and teachers second, in a ViewPager with two tab labels.
 * The tabs and pages stay in step both ways: a tab click moves the pager, and a page change
 * reselects the tab. The keyword starts from the arguments that newInstance sets and is replaced
 * by each search while attached. This fragment only stores the keyword; the pages load it
 * themselves.
 */
package com.quavivik.hstask.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hsbase.fragment.HSBaseFragment;
import com.quavivik.hstask.R;

import org.jetbrains.annotations.NotNull;

import app.core.SearchTextChangeManager;
import app.core.SearchTextListener;

/**
 * The results of a lesson search, in two tabs: the lessons and the teachers found.
 */
public final class SearchResultFragment extends HSBaseFragment implements SearchTextListener {
    public static final Companion Companion = new Companion();

    private String mKeyword;
    private TextView[] mTabs;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        SearchTextChangeManager.INSTANCE.register(this);
    }

    @Override
    public void onDetach() {
        SearchTextChangeManager.INSTANCE.unregister(this);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_task_search_result_tabs, container, false);
        // The arguments are read only the first time, so a view rebuilt after a search keeps the
        // searched keyword. The arguments must be set, as newInstance does.
        if (mKeyword == null) {
            mKeyword = getArguments().getString(BaseSearchResultFragment.Companion.getKeyWordKey(), "");
        }
        final ViewPager pager = (ViewPager) rootView.findViewById(R.id.search_result_pager);
        mTabs = new TextView[]{(TextView) rootView.findViewById(R.id.search_result_tab_lesson),
                (TextView) rootView.findViewById(R.id.search_result_tab_teacher)};
        // Uses the child fragment manager because the pages are nested in this fragment.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A page made later than a search takes the keyword searched last.
                return position == 0 ? SearchResultLessonFragment.Companion.newInstance(mKeyword)
                        : SearchResultTeacherFragment.Companion.newInstance(mKeyword);
            }

            @Override
            public int getCount() {
                // Two pages, one per tab label, in the same order as getItem.
                return mTabs.length;
            }
        });
        for (int i = 0; i < mTabs.length; i++) {
            // A final copy of i for the anonymous listener to capture.
            final int position = i;
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moving the pager fires onPageSelected, which updates the tab selection.
                    pager.setCurrentItem(position);
                }
            });
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Marks the first tab, since no page change fires for the pager's initial page.
        selectTab(0);
        return rootView;
    }

    private void selectTab(int position) {
        // Exactly one tab ends up selected; a position out of range clears them all.
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == position);
        }
    }

    @Override
    public void onSearch(@NotNull String keyword) {
        // The keyword is only stored; no page is reloaded from this method.
        mKeyword = keyword;
    }

    public static final class Companion {

        @NotNull
        public final SearchResultFragment newInstance(@NotNull String keyWord) {
            SearchResultFragment fragment = new SearchResultFragment();
            Bundle bundle = new Bundle();
            bundle.putString(BaseSearchResultFragment.Companion.getKeyWordKey(), keyWord);
            fragment.setArguments(bundle);
            return fragment;
        }

        private Companion() {
        }
    }
}
