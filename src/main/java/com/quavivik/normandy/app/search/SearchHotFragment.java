/*
 * Shows hot search words as tappable tags in the list header, with the user's search history as
 * list rows and a clear button in the footer. keywordHistory is the master list: newest first, at
 * most ten entries, saved as JSON in preferences on a background executor. The adapter shows
 * displayedHistory, which is brought in line with the master list only in setUserVisibleHint, so
 * new searches appear the next time the fragment is made visible. Hot words are requested when the
 * view is created and again when the request view is tapped. Tapping a tag or a history row
 * submits the keyword through the hosting SearchActivity.
 */
package com.quavivik.normandy.app.search;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.android.common.fragment.BaseFragment;
import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.android.uikit.loading.LoadingStatus;
import com.quavivik.normandy.R;
import com.quavivik.normandy.data.apimodel.search.SearchHotResult;
import com.quavivik.normandy.data.apimodel.search.SearchHotResultData;
import com.quavivik.normandy.view.HJFlowViewGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import shared.ActionTracker;
import shared.AccountManager;
import shared.DensityUtil2;
import shared.HistoryAdapter;
import shared.JsonParser;
import shared.ListUtils;
import shared.LoadingClickListener;
import shared.LoadingViewClickListener;
import shared.PreferenceReader;
import shared.RequestCallback;
import shared.SearchApi;
import shared.TaskExecutor;

public class SearchHotFragment extends BaseFragment implements LoadingClickListener,
        AdapterView.OnItemClickListener, LoadingViewClickListener {
    private static final String SEARCH_HISTORY_KEY = "key_search";
    private static final int MAX_HISTORY_SIZE = 10;
    private HistoryAdapter historyAdapter;
    /**
     * The adapter is built on this list, but loadHistory may replace the reference, so
     * refreshHistoryView passes the current list in through updateData.
     */
    private List<String> displayedHistory = new ArrayList<>();
    private List<String> keywordHistory = new ArrayList<>();
    private List<SearchHotResultData> hotResults = new ArrayList<>();
    private ListView listView;
    private View clearHistoryButton;
    private HJFlowViewGroup hotLayout;
    private DataRequestView requestView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run first, because both the request callbacks and refreshHistoryView use
        // the views and the adapter it creates.
        View view = inflater.inflate(R.layout.fragment_search_hot, container, false);
        initViews(view);
        requestHotWords();
        loadHistory();
        return view;
    }

    private void initViews(View view) {
        requestView = (DataRequestView) view.findViewById(R.id.data_request_view);
        listView = (ListView) view.findViewById(R.id.listView);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_search_hot_header,
                null, false);
        hotLayout = (HJFlowViewGroup) header.findViewById(R.id.hot_layout);
        hotLayout.setChildBackground(0xFFF6F6F6);
        hotLayout.setMarginHor(DensityUtil2.dp2px(getActivity(), 18));
        hotLayout.setMarginVertical(DensityUtil2.dp2px(getActivity(), 18));
        hotLayout.setPaddingHor(DensityUtil2.dp2px(getActivity(), 10));
        hotLayout.setPaddingVertical(DensityUtil2.dp2px(getActivity(), 8));

        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.layout_search_history_footer,
                null, false);
        clearHistoryButton = footer.findViewById(R.id.search_history_clear_bt);
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearHistoryClicked();
            }
        });

        // Header and footer are added as non-selectable and before setAdapter, as older ListView
        // versions require, so tapping them never reaches onItemClick.
        listView.addHeaderView(header, null, false);
        listView.addFooterView(footer, null, false);
        historyAdapter = new HistoryAdapter(getActivity(), displayedHistory);
        listView.setAdapter(historyAdapter);
        listView.setOnItemClickListener(this);

        requestView.setOnLoadingViewClickListener(this);
    }

    @Override
    protected void onVisible() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the master list is empty, the copy is skipped; clearHistory empties both lists
        // together, so nothing is left stale.
        if (!ListUtils.isEmpty(keywordHistory)) {
            ListUtils.copyList(keywordHistory, displayedHistory);
        }
        refreshHistoryView();
    }

    // 请求热词
    private void requestHotWords() {
        // Asks for 9 hot words for the current user. The loading state appears only while no tags
        // exist, so a retry keeps old tags visible. A failure shows success if old tags exist and
        // an error otherwise. An empty response keeps the previous tags and shows no-data only
        // when none were ever loaded.
        SearchApi.getHotWords(9, AccountManager.getInstance().getUserId(), new RequestCallback() {
            @Override
            public void onRequestStart() {
                super.onRequestStart();
                if (ListUtils.isEmpty(hotResults)) {
                    requestView.updateRequestStatus(LoadingStatus.STATUS_LOADING);
                }
            }

            @Override
            public boolean onRequestFail(Serializable result, int code) {
                if (!ListUtils.isEmpty(hotResults)) {
                    requestView.updateRequestStatus(LoadingStatus.STATUS_SUCCESS);
                } else {
                    requestView.updateRequestStatus(LoadingStatus.STATUS_ERROR);
                }
                return super.onRequestFail(result, code);
            }

            @Override
            public void onRequestSuccess(Serializable result, int code, boolean fromCache) {
                SearchHotResult data = (SearchHotResult) result;
                super.onRequestSuccess(result, code, fromCache);
                if (!ListUtils.isEmpty(data.getData())) {
                    hotResults = data.getData();
                    renderHotTags();
                }

                if (!ListUtils.isEmpty(hotResults)) {
                    requestView.updateRequestStatus(LoadingStatus.STATUS_SUCCESS);
                } else {
                    requestView.updateRequestStatus(LoadingStatus.STATUS_NO_DATA);
                }
            }
        });
    }

    private void renderHotTags() {
        FragmentActivity activity = getActivity();
        // Returns once the fragment is detached, when getActivity is null.
        if (hotResults == null || activity == null) {
            return;
        }
        hotLayout.removeAllViews();
        int i = 0;
        for (final SearchHotResultData data : hotResults) {
            TextView child = new TextView(activity);
            child.setText(data.getKeyword());
            child.setTextSize(13);
            child.setTextColor(0xFF666666);
            // Zero-based order of the tag; tapping the third tag sends position "2".
            final int position = i++;
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchKeyword(data.getKeyword());
                    ActionTracker.getInstance().event(getActivity(),
                            "search_topwords")
                            .param("keywords", data.getKeyword())
                            .param("position", String.valueOf(position))
                            .send();
                }
            });
            hotLayout.addView(child);
        }
    }

    private void loadHistory() {
        // An empty stored string means no history has been saved. A null parse result is replaced
        // with an empty list. The master list is then filled from the loaded list.
        String historyJson = PreferenceReader.getString(SEARCH_HISTORY_KEY, "");
        if (!TextUtils.isEmpty(historyJson)) {
            displayedHistory = JsonParser.fromJson(historyJson);
        }
        if (displayedHistory == null) {
            displayedHistory = new ArrayList<>();
        }
        refreshHistoryView();
        ListUtils.copyList(displayedHistory, keywordHistory);
    }

    public void addHistory(String keyword) {
        // Null and empty keywords are ignored. A repeated keyword moves to the front instead of
        // appearing twice. For example, ten entries plus a new keyword make eleven, and the loop
        // drops the oldest. Only the master list changes here.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (keywordHistory.contains(keyword)) {
            keywordHistory.remove(keyword);
        }
        keywordHistory.add(0, keyword);
        while (keywordHistory.size() > MAX_HISTORY_SIZE) {
            keywordHistory.remove(keywordHistory.size() - 1);
        }
        saveHistory();
    }

    private void saveHistory() {
        // Copying on the calling thread gives the background write a fixed list, even if
        // keywordHistory changes before it runs.
        final List<String> snapshot = new ArrayList<>(keywordHistory);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                PreferenceReader.putString(SEARCH_HISTORY_KEY,
                        JsonParser.toJson(snapshot));
            }
        });
    }

    private void clearHistoryClicked() {
        ((SearchActivity) getActivity()).clearAllHistory();
        ActionTracker.getInstance().event(getActivity(), "search_history_clear")
                .send();
    }

    /**
     * Empties both lists, hides the clear button and saves an empty list over the stored history.
     */
    public void clearHistory() {
        displayedHistory.clear();
        keywordHistory.clear();
        refreshHistoryView();
        saveHistory();
    }

    @Override
    public void onKeywordClick(String keyword) {
        // Records the keyword in history without submitting a search.
        addHistory(keyword);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i counts the header row, so the lookup uses the row id l instead.
        String historyItem = displayedHistory.get((int) l);
        searchKeyword(historyItem);
        ActionTracker.getInstance().event(getActivity(), "search_history")
                .param("keywords", historyItem)
                .send();
    }

    private void searchKeyword(String keyword) {
        ((SearchActivity) getActivity()).onSubmitSearch(keyword);
        addHistory(keyword);
    }

    private void refreshHistoryView() {
        // The clear button is shown only while there is history to display.
        clearHistoryButton.setVisibility(ListUtils.isEmpty(displayedHistory) ? View.GONE : View.VISIBLE);
        if (historyAdapter != null) {
            historyAdapter.updateData(displayedHistory);
        }
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus status) {
        // Any tap on the request view retries the hot word request, whatever its status.
        requestHotWords();
    }
}
