/*
 * Lists saved search keywords from "key_search_history", with a clear-history footer, or shows a
 * no-data view when the list is empty. The list is read on a background task and applied to the
 * views once loading finishes. A tapped row hands its keyword to the host CircleSearchActivity's
 * searchByKeyword. The activity calls filterHistory as the user types, which reads the stored list
 * again and keeps the entries containing the text. historyKeywords mirrors the adapter's items, so
 * row positions map to keywords.
 */
package com.quavivik.league.app.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.quavivik.league.R;

import java.util.ArrayList;
import java.util.List;

import app.core.AppContext2;
import app.core.AsyncTaskRunner;
import app.core.SearchHistoryAdapter;
import core.SearchHistoryConverter;

public class CircleSearchHistoryFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView historyListView;
    private View footerView;
    private View noDataView;

    private Button clearHistoryButton;

    /**
     * Must stay the same array the adapter shows, because onItemClick indexes it by row position.
     */
    private String[] historyKeywords;

    private SearchHistoryAdapter historyAdapter;

    private Object lock = new Object();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_circle_search_list, null);

        historyListView = (ListView) v.findViewById(R.id.history_listView);
        // The footer is added before any adapter is set, which older ListView versions require.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.card_store_list_footer, null);
        clearHistoryButton = (Button) footerView.findViewById(R.id.clear_history);
        noDataView = v.findViewById(R.id.no_data_view);
        historyListView.addFooterView(footerView);

        clearHistoryButton.setOnClickListener(this);
        historyListView.setOnItemClickListener(this);

        // Reading and parsing the stored JSON happens off the main thread, and only the
        // post-execute step touches the views.
        AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<String, String[]>("") {
            @Override
            protected String[] doInBackground(String param) {
                return loadHistoryInBackground(param);
            }

            @Override
            protected void onPostExecute(String[] result) {
                onHistoryLoaded(result);
            }

            protected String[] loadHistoryInBackground(String keyword) {
                return loadHistory();
            }

            protected void onHistoryLoaded(String[] strings) {
                historyKeywords = strings;
                // With no history, the list, including its footer, is hidden and no adapter is
                // created, so filterHistory does nothing for this fragment.
                if (historyKeywords.length == 0) {
                    historyListView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    historyListView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    historyAdapter = new SearchHistoryAdapter(getActivity(), historyKeywords);
                    historyListView.setAdapter(historyAdapter);
                }
            }
        });

        return v;
    }

    /**
     * Returns an empty array when nothing is stored or the converter yields null.
     */
    private String[] loadHistory() {
        String oldHis = AppContext2.instance.getString("key_search_history", "");
        List<String> historyList = null;
        if (!TextUtils.isEmpty(oldHis)) {
            historyList = SearchHistoryConverter.fromJson(oldHis);
        }

        if (historyList == null) {
            historyList = new ArrayList<>();
        }

        String[] array = new String[historyList.size()];
        historyList.toArray(array);
        return array;
    }

    /**
     * Deletes the whole stored key; the type argument is not used.
     */
    private void removeHistory(String type) {
        AppContext2.instance.remove("key_search_history");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clear_history) {
            removeHistory("circle");
            // The adapter, the list and the no-data view are updated directly, because nothing
            // reloads the stored key after removal.
            historyAdapter.clear();
            historyListView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((CircleSearchActivity) getActivity()).searchByKeyword(historyKeywords[position]);
    }

    /**
     * 过滤历史记录关键字
     *
     * @param query
     */
    public void filterHistory(String query) {
        // Filtering waits until the initial load has produced a non-empty list and created the
        // adapter.
        if (historyAdapter != null) {
            String[] history = loadFilteredHistory(query);
            // Replacing historyKeywords together with the adapter items keeps a clicked row
            // pointing at the filtered keyword.
            historyKeywords = history;
            historyAdapter.setItems(history);
            historyAdapter.notifyDataSetChanged();
        }
    }

    private String[] loadFilteredHistory(String query) {
        String oldHis = AppContext2.instance.getString("key_search_history", "");
        List<String> historyList = null;
        if (!TextUtils.isEmpty(oldHis)) {
            historyList = SearchHistoryConverter.fromJson(oldHis);
        }

        if (historyList == null) {
            historyList = new ArrayList<>();
        }

        List<String> filterList = new ArrayList<>();

        for (String history : historyList) {
            // Matching is a case-sensitive substring test: "ball" matches "football" but not
            // "Ball"; null entries are skipped.
            if (history != null && history.contains(query)) {
                filterList.add(history);
            }
        }

        String[] array = new String[filterList.size()];
        filterList.toArray(array);
        return array;
    }
}
