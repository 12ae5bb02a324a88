/*
 * Shows popular keywords fetched from SearchApi in a flow layout in the list header, above the
 * user's recent searches, which are saved as JSON under KEY_SEARCH. It keeps two history lists:
 * historyKeywords is updated and saved on every search, while historyItems backs the adapter and
 * catches up only when setUserVisibleHint runs, which the activity calls before showing this tab
 * again. Tapping a hot word or a history row passes the keyword to
 * LeagueSearchActivity.onSubmitSearch, so the host activity must be that class.
 */
package com.quavivik.normandy.app.league.search;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hsbase.fragment.HSBaseFragment;
import com.quavivik.hsview.HJFlowViewGroup;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.league.search.model.SearchHotResult;
import com.quavivik.normandy.app.league.search.model.SearchHotResultData;

import java.util.ArrayList;
import java.util.List;

import app.core.SearchHistoryAdapter;
import app.core.SearchApi;
import app.core.OnStringResult;
import app.core.ListUtils;
import app.core.DensityUtils;
import app.core.LoadingViewClickListener;
import app.core.UserSession;
import app.core.EventTracker2;
import app.core.ResultCallback4;
import app.core.AsyncTaskRunner;
import app.core.JSONHammer;
import app.core.AppContext2;

public class SearchHotFragment extends HSBaseFragment implements OnStringResult, AdapterView.OnItemClickListener, LoadingViewClickListener {

    /**
     * addHistory trims historyKeywords to this many entries. Adding an eleventh keyword drops the
     * oldest one from the end.
     */
    private static final int MAX_HISTORY_SIZE = 10;

    /**
     * Key under which the history list is stored as a JSON string in AppContext2.
     */
    private static final String KEY_SEARCH = "key_search";

    /* 显示神马的 */
    private DataRequestView dataRequestView;

    /* 热词展示layout */
    private HJFlowViewGroup hotWordsLayout;

    /* 历史搜索 */
    private ListView listView;

    /* 清除历史按钮 */
    private View clearHistoryButton;

    /* 搜索历史适配器 */
    private SearchHistoryAdapter historyAdapter;

    /* 历史List,有效的历史 */
    private List<String> historyItems = new ArrayList<String>();

    /* 历史List中所有的， */
    private List<String> historyKeywords = new ArrayList<String>();

    /* 所有 要显示的热词 */
    private List<SearchHotResultData> hotWords = new ArrayList<SearchHotResultData>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_hot, container, false);
        // Views are bound before either load starts, because both loads end by updating them.
        initViews(view);

        loadHotWords();
        loadHistory();

        return view;
    }

    private void initViews(View view) {
        dataRequestView = (DataRequestView) view.findViewById(R.id.data_request_view);
        listView = (ListView) view.findViewById(R.id.listView);

        // 顶部热词布局
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_search_hot_header, null, false);
        hotWordsLayout = (HJFlowViewGroup) headerView.findViewById(R.id.hot_layout);
        hotWordsLayout.setChildBackground(0xFFF6F6F6);
        // The spacing of the hot-word chips is given in dp and converted to pixels for the current
        // screen density.
        hotWordsLayout.setMarginHor(DensityUtils.dpToPx(getActivity(), 18.0f));
        hotWordsLayout.setMarginVertical(DensityUtils.dpToPx(getActivity(), 18.0f));
        hotWordsLayout.setPaddingHor(DensityUtils.dpToPx(getActivity(), 10.0f));
        hotWordsLayout.setPaddingVertical(DensityUtils.dpToPx(getActivity(), 8.0f));

        // 底部清楚搜索历史
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_search_history_footer, null, false);
        clearHistoryButton = footerView.findViewById(R.id.search_history_clear_bt);
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClearHistoryClicked();
            }
        });

        // Header and footer are added before setAdapter and are not selectable. Because position
        // counts the header row, onItemClick looks rows up by id instead of by position.
        listView.addHeaderView(headerView, null, false);
        listView.addFooterView(footerView, null, false);

        // historyItems is never reassigned, only cleared and refilled in place, and updateViews
        // calls notifyDataSetChanged after changes so the adapter shows them.
        historyAdapter = new SearchHistoryAdapter(getActivity(), historyItems);
        listView.setAdapter(historyAdapter);
        listView.setOnItemClickListener(this);

        dataRequestView.setOnLoadingViewClickListener(this);
    }

    /**
     * Left empty, since onCreateView starts both loads itself.
     */
    @Override
    public void loadData() {

    }

    // 加载历史记录
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // If historyKeywords is empty, the displayed list is left as it is. Clearing is handled by
        // clearHistory, which empties both lists.
        if (!ListUtils.isEmpty(historyKeywords)) {
            // 从保存在sp中的history集合同步历史记录列表
            ListUtils.copy(historyKeywords, historyItems);
        }
        updateViews();
    }

    /**
     * 加载热词
     */
    private void loadHotWords() {
        // 搜索热词最多返回9个
        int size = 9;
        // Asks for at most 9 keywords and sends the current session token with the request.
        SearchApi.instance.getHotSearchLabels(size, UserSession.instance.getToken(),
                new ResultCallback4<SearchHotResult>() {

                    @Override
                    public void onRequestSuccess(SearchHotResult data, int httpStatusCode, boolean isSucess) {
                        super.onRequestSuccess(data, httpStatusCode, isSucess);
                        // hotWords is replaced only by a non-empty response, so an empty reply
                        // keeps the chips already shown. The status then depends on whether any
                        // words are held at all.
                        if (!ListUtils.isEmpty(data.getData())) {
                            hotWords = data.getData();
                            showHotWords();
                        }

                        if (!ListUtils.isEmpty(hotWords)) {
                            dataRequestView.updateLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                        } else {
                            dataRequestView.updateLoadingStatus(LoadingStatus.STATUS_NO_DATA);
                        }
                    }

                    @Override
                    public boolean onRequestFail(SearchHotResult data, int httpStatusCode) {

                        // A failed request shows the error state only when no hot words were
                        // loaded before. Otherwise the earlier chips stay and the status remains
                        // success.
                        if (!ListUtils.isEmpty(hotWords)) {
                            dataRequestView.updateLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                        } else {
                            dataRequestView.updateLoadingStatus(LoadingStatus.STATUS_ERROR);
                        }

                        return super.onRequestFail(data, httpStatusCode);
                    }

                    @Override
                    public void onRequestStart() {
                        super.onRequestStart();
                        // The loading indicator appears only while nothing is shown yet, so a
                        // retry does not hide existing chips.
                        if (ListUtils.isEmpty(hotWords)) {
                            dataRequestView.updateLoadingStatus(LoadingStatus.STATUS_LOADING);
                        }
                    }
                });
    }

    /**
     * 展示热词数据
     */
    private void showHotWords() {
        FragmentActivity activity = getActivity();
        // The response can arrive after the fragment has lost its activity, and no chips can be
        // built without a context.
        if (hotWords == null || activity == null) {
            return;
        }
        // The chips are rebuilt from scratch on each call so that a reload does not duplicate
        // them.
        hotWordsLayout.removeAllViews();
        int index = 0;
        for (final SearchHotResultData data : hotWords) {
            TextView textView = new TextView(activity);
            textView.setText(data.getKeyword());
            textView.setTextSize(13);
            textView.setTextColor(0xFF666666);

            // Zero-based position sent to tracking: the third chip reports "2".
            final int finalIndex = index;
            index++;
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    searchKeyword(data.getKeyword());

                    // 统计点击第几个热搜词
                    EventTracker2.instance.event(getActivity(),
                            "search_topwords")
                            .put("keywords", data.getKeyword()).put("position", String.valueOf(finalIndex))
                            .report();
                }
            });
            hotWordsLayout.addView(textView);
        }

    }

    /**
     * 加载历史记录
     */
    private void loadHistory() {
        // The empty default means nothing was saved before, and the list is then left empty.
        String searchs = AppContext2.instance.getString(KEY_SEARCH, "");
        if (!TextUtils.isEmpty(searchs)) {
            List<String> items = new ArrayList<String>();
            items = JSONHammer.instance.jsonToList(searchs);

            // The displayed list is replaced only when the stored JSON yields at least one
            // keyword.
            if (!ListUtils.isEmpty(items)) {
                historyItems.clear();
                historyItems.addAll(items);
            }
        }
        updateViews();

        // 每次添加history都同时更新两个列表
        ListUtils.copy(historyItems, historyKeywords);
    }

    /**
     * Moves the keyword to the front without duplicates and keeps at most ten. Example: [a, b, c]
     * plus b becomes [b, a, c]. Only historyKeywords changes here, so the visible list updates at
     * the next setUserVisibleHint.
     */
    public void addHistory(String keyword) {

        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        // contains and remove compare with equals, so only an identical string counts as a
        // duplicate.
        if (historyKeywords.contains(keyword)) {
            historyKeywords.remove(keyword);
        }
        historyKeywords.add(0, keyword);

        // 最多保留10条数据
        while (historyKeywords.size() > MAX_HISTORY_SIZE) {
            historyKeywords.remove(historyKeywords.size() - 1);
        }

        // 存入sp中
        saveHistory();
    }

    /**
     * 保存到文件
     */
    private void saveHistory() {
        // Written off the main thread; the saved JSON is a copy of historyKeywords taken when the
        // save is requested.
        final List<String> snapshot = new ArrayList<String>(historyKeywords);
        AsyncTaskRunner.execute(new Runnable() {

            @Override
            public void run() {
                String searchs = JSONHammer.instance.listToJson(snapshot);
                AppContext2.instance.putString(KEY_SEARCH, searchs);
            }
        });
    }

    /**
     * 清空时同时更新两个列表
     */
    private void onClearHistoryClicked() {
        ((LeagueSearchActivity) getActivity()).clearAllHistory();

        // 统计清空历史
        EventTracker2.instance.event(getActivity(), "search_history_clear").report();
    }

    public void clearHistory() {
        // Both lists are cleared so that the next setUserVisibleHint has nothing to copy back.
        // Saving then stores the empty list.
        historyItems.clear();
        historyKeywords.clear();
        updateViews();

        saveHistory();
    }

    /**
     * 每次更新历史list
     */
    @Override
    public void onResult(String keyword) {
        // Keywords reported through this callback are recorded the same way as submitted searches.
        addHistory(keyword);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses id rather than position because the header row shifts positions by one.
        String text = historyItems.get((int) id);
        searchKeyword(text);

        // 统计历史搜索
        EventTracker2.instance.event(getActivity(), "search_history")
                .put("keywords", text).report();
    }

    /**
     * 点击历史记录中的item
     */
    private void searchKeyword(final String keyword) {
        // 更新我的搜索
        ((LeagueSearchActivity) getActivity()).onSubmitSearch(keyword);
        // onSubmitSearch has already added this keyword through the activity, so this second call
        // finds it at the front and leaves the order unchanged.
        addHistory(keyword);
    }

    private void updateViews() {
        // The clear button follows the displayed list, not historyKeywords, so it can stay visible
        // until the next sync.
        clearHistoryButton.setVisibility(ListUtils.isEmpty(historyItems) ? View.GONE : View.VISIBLE);
        // The adapter is null until initViews has run.
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onLoadingViewClicked(LoadingStatus current) {
        // Tapping the loading view after an error or empty result requests the hot words again.
        loadHotWords();
    }
}
