/*
 * Holds one CShelfModel for its whole life. loadData and refreshData fetch the first page and
 * replace its frames, and loadMoreData fetches the page named in the last metadata and appends to
 * them. Both go through PageCallback, which converts the result and then tells the view, passing
 * the same model object each time. Element events go to the statistics reporter, and template
 * lookups go to the view callback.
 */
package com.quavivik.cshelf

import android.os.Bundle
import app.core.AppContext
import app.core.BiEventListener
import app.core.CShelfApi
import app.core.CShelfConfigLoader
import app.core.CShelfData
import app.core.CShelfResultHelper
import app.core.HSAPICallback
import app.core.ICShelfViewElementLoadCallback
import app.core.MusicPlaybackManager
import app.core.StatisticsReporter
import com.quavivik.cshelf.data.model.GalleryModel
import com.quavivik.cshelf.data.model.GalleryRequestDataResult
import com.quavivik.cshelf.view.listener.ICShelfViewCallback
import com.quavivik.hsbase.api.apimodel.BaseRequestData
import java.io.Serializable

/**
 * Loads the shelf page named by the arguments (the default page without an id), its next pages,
 * and reports the taps of its elements.
 */
class CShelfPresent(private val arguments: Bundle, private val view: CShelfContract.View,
                    private val viewCallback: ICShelfViewCallback) :
        CShelfContract.Presenter, BiEventListener, ICShelfViewElementLoadCallback {

    /** The frames shown and the page settings of the last page loaded. */
    class CShelfModel(val list: MutableList<Serializable>, var metadata: GalleryModel.Metadata)

    /**
     * Starts empty with the default metadata, so loadMoreData before any load reads that
     * metadata's next page.
     */
    private val model = CShelfModel(ArrayList(), CShelfConfigLoader.defaultMetadata())

    override fun loadData() {
        CShelfApi.getCShelfData(this, arguments.getString(CShelfFragment.KEY_GALLERY_ID), PageCallback(false))
    }

    override fun refreshData() {
        loadData()
    }

    override fun loadMoreData() {
        val nextPage = model.metadata.nextPage
        // With no next page, the view gets a failure with an empty BaseRequestData and no request
        // is made.
        if (nextPage.isNullOrEmpty()) {
            view.onGetMoreFailed(BaseRequestData())
            return
        }
        CShelfApi.getCShelfPageData(this, nextPage!!, PageCallback(true))
    }

    override fun onDestroy() {
        MusicPlaybackManager.stopPlayback(this)
    }

    override fun onBIEventCommit(eventKey: String?, data: HashMap<String, String>?) {
        // A null map becomes an empty one, so the reporter always gets a map.
        StatisticsReporter.getInstance().reportEvent(AppContext.getInstance().context, eventKey, data ?: HashMap())
    }

    override fun getTemplateClass(parentNodeTemplate: String?, currentNodeTemplate: String?): Class<*>? =
            viewCallback.onElementParser(parentNodeTemplate, currentNodeTemplate)

    override fun onResultConverted(data: CShelfData) {
    }

    /** A first page replaces the frames shown; a next page adds to them. */
    private inner class PageCallback(private val more: Boolean) : HSAPICallback<GalleryRequestDataResult>() {

        override fun onRequestSuccess(data: GalleryRequestDataResult?, httpStatus: Int) {
            CShelfResultHelper.convertCShelfResultAsync(data, this@CShelfPresent) { shelf ->
                viewCallback.onElementParserFinish(shelf)
                // Example: a first page of 10 frames gives a list of 10; a next page of 8 makes it
                // 18; a refresh clears it and leaves the new first page's frames.
                if (!more) {
                    model.list.clear()
                }
                model.list.addAll(shelf.list)
                // Missing metadata falls back to the default, so the previous page's nextPage is
                // not reused.
                model.metadata = shelf.metadata ?: CShelfConfigLoader.defaultMetadata()
                if (more) view.onGetMore(model) else view.onDataUpdated(model)
            }
        }

        override fun onRequestFail(data: GalleryRequestDataResult?, httpStatus: Int): Boolean {
            viewCallback.onElementLoadFail(data?.message, httpStatus)
            // The failed result itself is passed when present, else an empty BaseRequestData, so
            // the view never gets null.
            val error = data ?: BaseRequestData()
            if (more) view.onGetMoreFailed(error) else view.onDataFailed(error)
            return true
        }
    }
}
