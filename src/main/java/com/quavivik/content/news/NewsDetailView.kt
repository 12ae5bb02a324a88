/*
 * Shows a news article as a list of paragraphs whose header row holds the title, implementing
 * AudioBindItemCallback for the paragraph adapter. The init block inflates the layout and attaches
 * the header, so setData can fill the title and list. setData creates a ParagraphAdapter on the
 * first call or when needRest is true, and otherwise only refreshes it. Until an adapter exists,
 * reversalIsShowTranslate does nothing. Audio models for paragraphs come from
 * mIAudioBindItemViewCallback when it is set, or else from a default built here.
 */
package com.quavivik.content.news

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.quavivik.content.news.model.NewsCmsData
import com.quavivik.content.news.model.ParagraphInfo
import com.quavivik.content.news.view.NewsPullToRefreshListView
import com.quavivik.hjaudioplayer.service.AudioItemModel
import app.core.AudioBindItemCallback
import app.core.ParagraphAdapter

/**
 * 新闻详情视图
 */
class NewsDetailView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), AudioBindItemCallback {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private var titleTextView: TextView
    var newsDetailListView: NewsPullToRefreshListView

    private var newsDetailListAdapter: ParagraphAdapter? = null

    var mIAudioBindItemViewCallback: AudioBindItemCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_content_newsdetail, this)
        newsDetailListView = findViewById<NewsPullToRefreshListView>(R.id.news_detail_listview)!!
        // Pull-to-refresh is turned off, so the widget serves only as a scrolling paragraph list.
        newsDetailListView.mode = PullToRefreshBase.Mode.DISABLED
        val headerView = LayoutInflater.from(context).inflate(R.layout.listview_header_news_detail, newsDetailListView.refreshableView, false)
        // The header is added to the inner list view, so it scrolls with the paragraphs and sits
        // above the first one.
        newsDetailListView.refreshableView.addHeaderView(headerView)
        titleTextView = headerView.findViewById<TextView>(R.id.article_title)!!
    }

    fun setData(newsData: NewsCmsData,needRest:Boolean) {
        // 文章标题
        titleTextView.text = newsData.title
        // 列表内容
        var paragraphList: List<ParagraphInfo> = newsData.newsParagraphList
        // With needRest false, the existing adapter keeps the paragraph and word lists it was
        // built with and is only asked to redraw.
        if (newsDetailListAdapter == null || needRest) {
            newsDetailListAdapter = ParagraphAdapter(context, newsData.lang, paragraphList,newsData.wordList,this)
            newsDetailListView.setAdapter(newsDetailListAdapter)
        } else {
            newsDetailListAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Returns true when translation was toggled, or false if setData has not yet built an adapter.
     */
    fun reversalIsShowTranslate(): Boolean {
        newsDetailListAdapter?.let {
            it.toggleTranslation()
        } ?: run {
            return false
        }
        return true
    }

    /**
     * An outer callback, when set, takes precedence, and the fallback treats the paragraph's
     * content as a remote audio URL.
     */
    override fun onAudioBindItemView(item: ParagraphInfo): AudioItemModel {
        return mIAudioBindItemViewCallback?.let {
            it.onAudioBindItemView(item)
        } ?: let {
            val audioItem = AudioItemModel()
            audioItem.url = item.content
            audioItem.isLocal = false
            audioItem
        }
    }
}
