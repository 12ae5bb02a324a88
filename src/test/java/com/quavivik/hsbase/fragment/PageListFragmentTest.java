/*
 * The test exercises PageListFragment's paging with NamesFragment. NamesFragment shows each string
 * in a TextView and records every requestData call as "type offset limit" instead of fetching
 * anything. The test attaches the fragment and lets the main looper run so that the initial load
 * is requested. It then feeds a first page with setData, asks for more and refreshes, and compares
 * the recorded requests in order.
 */
package com.quavivik.hsbase.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView.LoadDataType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.BaseListAdapter;

@RunWith(RobolectricTestRunner.class)
public class PageListFragmentTest {

    public static class NamesFragment extends PageListFragment<String> {
        /**
         * The list is package-visible so the test can read the requests in the order they were
         * made.
         */
        final List<String> requests = new ArrayList<>();

        @Override
        public BaseListAdapter<String> createAdapter(Context context, List<String> items) {
            return new BaseListAdapter<String>(context, items) {
                @Override
                protected View createView(LayoutInflater inflater, int pos, ViewGroup parent) {
                    return new TextView(getContext());
                }

                @Override
                protected void bindView(View view, String item, int pos, ViewGroup parent) {
                    ((TextView) view).setText(item);
                }
            };
        }

        @Override
        public void requestData(LoadDataType loadDataType, int offset, int limit) {
            requests.add(loadDataType + " " + offset + " " + limit);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    @Test
    public void loadsPageByPage() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        NamesFragment fragment = new NamesFragment();
        // commitNow attaches the fragment at once. The 200 ms idle then runs the tasks posted
        // during view setup before the INIT request is checked.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList("INIT 0 20"), fragment.requests);

        // The first page of 20 out of 45 arrives: the list shows it and the next page starts at 20.
        List<String> page = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            page.add("name " + i);
        }
        fragment.refreshListView.setData(page, 45);
        // The adapter's count includes the footer views, so they are subtracted to count only the
        // 20 names.
        assertEquals(20, fragment.listView.getAdapter().getCount() - fragment.listView.getFooterViewsCount());

        // 20 of 45 items are loaded, so LOAD_MORE starts at offset 20. REFRESH goes back to offset
        // 0. Both keep the page size of 20.
        fragment.onLoadMore();
        fragment.onRefresh();
        assertEquals(Arrays.asList("INIT 0 20", "LOAD_MORE 20 20", "REFRESH 0 20"), fragment.requests);
    }
}
