/*
 * Shows a search landing screen with a flow of hot keywords fetched through TaskApi and a list of
 * recent queries stored in LegacyPreferences as JSON. onCreateView builds the list with its header
 * and footer, then starts the hot-word request and restores the stored history. onAttach and
 * onDetach register and unregister with SearchTextChangeManager and cancel requests that use this
 * fragment's tag. Tapping a hot word or a history row sends a search through
 * SearchTextChangeManager. Keywords reported through onSearch move to the front of the history,
 * which is trimmed, saved and re-rendered. historyList is shared with the adapter, so each change
 * to it ends in notifyDataSetChanged.
 */
package com.quavivik.hstask.search

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import app.core.SearchTextChangeManager
import app.core.LegacyPreferences
import app.core.DensityUtils
import app.core.EventBus2
import app.core.EventNames
import app.core.EventTracker
import app.core.HSAPICallback
import app.core.JSONHammer
import app.core.ListUtils
import app.core.LoadingViewClickListener as OnLoadingViewClickListener
import app.core.RequestExecutor
import app.core.SearchHistoryAdapter2 as SearchHistoryAdapter
import app.core.SearchTextListener as SearchTextChangeListener
import app.core.TaskApi
import com.quavivik.hsbase.fragment.HSBaseFragment
import com.quavivik.hstask.R
import com.quavivik.hstask.search.model.SearchHotResult
import com.quavivik.hsview.HJFlowViewGroup
import com.quavivik.hsview.loading.DataRequestView
import com.quavivik.hsview.loading.LoadingStatus

class SearchHotFragment : HSBaseFragment(), AdapterView.OnItemClickListener, OnLoadingViewClickListener, SearchTextChangeListener {

    /**
     * The adapter receives this exact list in initView, and the list is changed in place and never
     * reassigned, so the adapter always reads the current entries.
     */
    private val historyList = mutableListOf<String>()
    private val hotList = mutableListOf<String>()
    private lateinit var dataRequestView: DataRequestView
    private lateinit var listView: ListView
    private lateinit var hotTitleView: View
    private lateinit var historyTitleView: View
    private lateinit var historyLineView: View
    private lateinit var clearSearchButton: View
    private lateinit var hotLayout: HJFlowViewGroup
    private var historyAdapter: SearchHistoryAdapter? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Paired with unregister in onDetach, so onSearch is delivered only between attach and
        // detach.
        SearchTextChangeManager.register(this)
    }

    override fun onDetach() {
        SearchTextChangeManager.unregister(this)
        // Uses the same tag that loadHotData passes to getSearchHot, so the pending hot-word
        // request is the one cancelled.
        RequestExecutor.cancel(getRequestTag())
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_task_search, container, false).also {
            // initView must run first, because loadHotData and syncHistoryData both write to the
            // views it assigns.
            initView(it)
            loadHotData()
            syncHistoryData()
        }
    }

    private fun initView(rootView: View) {
        dataRequestView = rootView.findViewById<View>(R.id.data_request_view) as DataRequestView
        listView = rootView.findViewById<View>(R.id.listView) as ListView
        // The header holds the hot-word title, the flow layout and the divider line above the
        // history title.
        val headerLayout = LayoutInflater.from(activity).inflate(R.layout.layout_task_search_hot_header, null, false)
        hotTitleView = headerLayout.findViewById<View>(R.id.search_hot_text)!!
        hotLayout = headerLayout.findViewById<View>(R.id.hot_layout) as HJFlowViewGroup
        historyLineView = headerLayout.findViewById<View>(R.id.search_history_line)!!
        historyTitleView = headerLayout.findViewById<View>(R.id.search_history_text)!!
        hotLayout.apply {
            setChildBackground(-592138)
            setMarginHor(DensityUtils.dipToPx(activity, 18f))
            setMarginVertical(DensityUtils.dipToPx(activity, 18f))
            setPaddingHor(DensityUtils.dipToPx(activity, 10f))
            setPaddingVertical(DensityUtils.dipToPx(activity, 8f))
        }
        val footerLayout = LayoutInflater.from(activity).inflate(R.layout.layout_task_search_history_footer, null, false)
        clearSearchButton = footerLayout.findViewById<View>(R.id.search_history_clear_bt)!!
        clearSearchButton.setOnClickListener { clearAllHistory() }
        // With isSelectable set to false, taps on the header and footer do not reach onItemClick.
        listView.addHeaderView(headerLayout, null, false)
        listView.addFooterView(footerLayout, null, false)
        // The adapter wraps historyList directly rather than a copy.
        historyAdapter = SearchHistoryAdapter(activity, historyList)
        listView.adapter = historyAdapter
        listView.onItemClickListener = this
        dataRequestView.setOnLoadingViewClickListener(this)
        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }
        })
    }

    // Loading is started from onCreateView and on retry instead.
    override fun loadData() {

    }

    /**
     * A successful response with data replaces hotList, re-renders the chips and posts the search
     * hint on EventBus2, using an empty string when the hint is null. Both the success and fail
     * callbacks then set the loading view to STATUS_SUCCESS.
     */
    private fun loadHotData() {
        dataRequestView.updateLoadingStatus(LoadingStatus.STATUS_LOADING)
        TaskApi.getSearchHot(object : HSAPICallback<SearchHotResult>() {
            override fun onRequestStart() {
                super.onRequestStart()
            }

            override fun onRequestSuccess(result: SearchHotResult, httpStatus: Int, isCache: Boolean) {
                super.onRequestSuccess(result, httpStatus, isCache)
                if (result.data != null) {
                    hotList.clear()
                    // A null word list becomes an empty one, so renderHotLayout hides the hot
                    // title and flow layout.
                    hotList.addAll(result.data.searchHotWords ?: listOf())
                    renderHotLayout()
                    val hint = result.data.searchHint
                    EventBus2.post(
                            EventNames.getEvent(),
                            EventNames.getEventType(),
                            mapOf(Pair(EventNames.getSearchHintKey(), hint?:""))
                    )
                }
                dataRequestView.updateLoadingStatus(LoadingStatus.STATUS_SUCCESS)
            }

            override fun onRequestFail(result: SearchHotResult, httpStatus: Int): Boolean {
                dataRequestView.updateLoadingStatus(LoadingStatus.STATUS_SUCCESS)
                return super.onRequestFail(result, httpStatus)
            }
        }, getRequestTag())
    }

    private fun renderHotLayout() {
        // The divider depends on both lists, so it is refreshed whenever hotList changes.
        renderLineLayout()
        if (ListUtils.isEmpty(hotList)) {
            hotTitleView.visibility = View.GONE
            hotLayout.visibility = View.GONE
            return
        }
        hotTitleView.visibility = View.VISIBLE
        hotLayout.visibility = View.VISIBLE
        // Old chips are removed first, so a retry through onLoadingViewClicked does not add the
        // words a second time.
        hotLayout.removeAllViews()
        hotList.forEach { word ->
            val textView = TextView(activity).apply {
                text = word
                textSize = 13f
                setTextColor(-10066330)
                setOnClickListener {
                    startSearch(word)
                    EventTracker.create(
                            this@SearchHotFragment.activity, "search_hot"
                    ).put("word", word).send()
                }
            }
            hotLayout.addView(textView)
        }
    }

    private fun renderLineLayout() {
        // The divider shows only when both lists have entries. For example, 3 hot words and 0
        // history entries hide it.
        if (!ListUtils.isEmpty(hotList) && !ListUtils.isEmpty(historyList)) {
            historyLineView.visibility = View.VISIBLE
        } else {
            historyLineView.visibility = View.GONE
        }
    }

    private fun syncHistoryData() {
        // An empty stored value means there is no history. historyList is replaced only when the
        // parsed list is non-empty, but the history views are rendered in every case.
        val jsonStr = LegacyPreferences.getString(storeKey, "")
        if (!TextUtils.isEmpty(jsonStr)) {
            val storeHistoryList = JSONHammer.instance.jsonToList<String>(jsonStr!!)
            if (!ListUtils.isEmpty(storeHistoryList)) {
                historyList.clear()
                historyList.addAll(storeHistoryList!!)
            }
        }
        renderHistoryListView()
    }

    /**
     * Moves the keyword to the front without duplicates and keeps at most historyMaxSize entries,
     * ignoring empty input. For example, [a,b,c,d,e,f] plus "c" becomes [c,a,b,d,e,f].
     * [a,b,c,d,e,f] plus "g" becomes [g,a,b,c,d,e,f], which is trimmed to [g,a,b,c,d,e].
     */
    fun addQueryString(keyword: String) {
        if (TextUtils.isEmpty(keyword)) return
        if (historyList.contains(keyword)) {
            historyList.remove(keyword)
        }
        historyList.add(0, keyword)
        while (historyList.size > historyMaxSize) {
            historyList.removeAt(historyList.size - 1)
        }
        saveHistoryList()
        renderHistoryListView()
    }

    private fun saveHistoryList() {
        val jsonStr = JSONHammer.instance.listToJson(historyList)
        LegacyPreferences.putString(storeKey, jsonStr)
    }

    /**
     * The stored value is overwritten with the JSON of the now-empty list, so the next
     * syncHistoryData has nothing to restore.
     */
    fun clearAllHistory() {
        historyList.clear()
        renderHistoryListView()
        saveHistoryList()
    }

    /**
     * The row id is used as the index into historyList. An empty list or an id at or past its size
     * returns without searching.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        if (ListUtils.isEmpty(historyList)) return
        if (id.toInt() >= historyList.size) return
        val queryStr = historyList[id.toInt()]
        startSearch(queryStr)
        EventTracker.create(activity, "search_history").put("word", queryStr).send()
    }

    private fun startSearch(queryStr: String) {
        // Hot-word taps and history taps both go through here, always with 0 as the first
        // argument.
        SearchTextChangeManager.sendSearch(0, queryStr)
    }

    private fun renderHistoryListView() {
        if (ListUtils.isEmpty(historyList)) {
            historyTitleView.visibility = View.GONE
        } else {
            historyTitleView.visibility = View.VISIBLE
        }
        renderLineLayout()
        // The clear button in the footer is hidden together with the title when there is no
        // history.
        clearSearchButton.visibility = if (ListUtils.isEmpty(historyList)) View.GONE else View.VISIBLE
        historyAdapter?.run {
            notifyDataSetChanged()
        }
    }

    /**
     * Retrying from the loading view reloads only the hot words, because the history is kept
     * locally.
     */
    override fun onLoadingViewClicked(status: LoadingStatus) {
        loadHotData()
    }

    override fun onSearch(keyword: String) {
        // The keyword is recorded 100 ms later through a message posted on listView, not during
        // the onSearch call itself.
        listView.postDelayed({
            addQueryString(keyword)
        }, 100)
    }

    /**
     * onDetach uses this same string to cancel the request that loadHotData started with it.
     */
    fun getRequestTag(): String {
        return toString()
    }

    companion object {
        /**
         * This key is read in syncHistoryData and written in saveHistoryList.
         */
        private val storeKey: String = "key_task_search"
        /**
         * This caps the history at 6 entries; addQueryString drops the oldest beyond that.
         */
        private val historyMaxSize: Int = 6
    }

}
