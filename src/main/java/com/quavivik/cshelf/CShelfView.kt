/*
 * Hosts a shelf of components as a swipe-to-refresh, load-more recycler list, with a loading view
 * on top that shows loading, empty and error states. The host calls onViewCreate with a Bundle and
 * an optional ICShelfViewCallback. That builds the presenter and schedules the first load 100 ms
 * later. The presenter reports back through onDataUpdated, onDataFailed, onGetMore and
 * onGetMoreFailed, and those calls drive the adapter, refresh spinner and loading view. Element
 * callbacks from the adapter are passed on to the host callback. onViewCreate must run before a
 * refresh, a loading-view click or onViewDestroy, since each of these uses the presenter.
 */
package com.quavivik.cshelf

import android.content.Context
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.badoo.mobile.util.WeakHandler
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.hsbase.api.apimodel.BaseRequestData
import com.quavivik.cshelf.data.model.GalleryModel
import app.core.CShelfComponentsAdapter
import app.core.CShelfData
import app.core.CShelfViewLifeCycleCallback
import app.core.BiEventListener as CShelfBIEventListener
import com.quavivik.cshelf.view.ComponentBannerView
import com.quavivik.cshelf.view.listener.ICShelfViewAdapterCallback
import com.quavivik.cshelf.view.listener.ICShelfViewCallback
import com.quavivik.hsrecycleview.SwipeRefreshRecyclerView
import com.quavivik.hsrecycleview.SwipeRefreshRecyclerViewBase
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.loading.LoadingView
import app.core.CShelfConfigLoader
import app.core.ListUtils
import app.core.findView
import app.core.LoadingViewClickListener
import app.core.getColorValueFromRGB
import java.io.Serializable

class CShelfView : FrameLayout, CShelfContract.View, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshRecyclerViewBase.OnLoadMoreListener, CShelfViewLifeCycleCallback, ICShelfViewCallback {

    /**
     * Null until onViewCreate supplies it. While it is null, the forwarding overrides below do
     * nothing or return null or false.
     */
    private var iCShelfViewCallback: ICShelfViewCallback? = null

    /**
     * Assigned only in onViewCreate, so any earlier use throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: CShelfContract.Presenter

    /**
     * Created once, on the first onDataUpdated. Later updates and load-more results only call
     * notifyDataSetChanged on it.
     */
    private var mCShelfComponentsAdapter: CShelfComponentsAdapter? = null

    /**
     * Runs the delayed first load posted by onViewCreate.
     */
    private val mHandler = WeakHandler()

    private lateinit var mLoadingView: LoadingView

    private lateinit var mSwipeRefreshRecyclerView: SwipeRefreshRecyclerView

    var onScrollListener: RecyclerView.OnScrollListener? = null
        set(value) {
            field = value
            // A null value is stored in the field but not passed to the recycler view, so that
            // view keeps whatever listener it had before.
            if (value != null) {
                mSwipeRefreshRecyclerView.setOnScrollListener(value)
            }
        }

    /**

     * Stops or restarts auto-play of the banners currently on screen.

     *

     * @param stop

     */

    private fun updateBannerAutoState(stop: Boolean) {

        // With no adapter or no items there are no banners to update.
        if (mSwipeRefreshRecyclerView.recyclerView.adapter == null || mSwipeRefreshRecyclerView.recyclerView.adapter!!.itemCount <= 0) {

            return

        }

        // Only a LinearLayoutManager can report visible positions here; with any other layout
        // manager the method does nothing.
        val lm = mSwipeRefreshRecyclerView.recyclerView.layoutManager as? LinearLayoutManager ?: return


        val firstPosition = lm.findFirstVisibleItemPosition()

        val lastPosition = lm.findLastVisibleItemPosition()

        // The loop covers every visible position. For example, with positions 2 to 5 on screen it
        // checks four item views.
        for (i in firstPosition..lastPosition) {

            val rootView = lm.findViewByPosition(i)

            // Only item views that are themselves a ComponentBannerView are affected; banners
            // nested deeper inside an item view are not.
            val bannerView = rootView as? ComponentBannerView

            if (bannerView != null) {

                if (stop) {

                    bannerView.stopAutoPlay()

                } else {

                    bannerView.startAutoPlay()

                }

            }

        }

    }

    /**
     * The view starts in the loading state. Clicking the loading view, for example on the error
     * screen, shows loading again and asks the presenter to reload.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.cshelf_view_cshelf, this)
        mLoadingView = findView(R.id.cshelf_loading_view)
        mSwipeRefreshRecyclerView = findView(R.id.cshelf_recycle_view)
        mLoadingView.showStatus(LoadingStatus.STATUS_LOADING)
        mSwipeRefreshRecyclerView.setOnRefreshListener(this)
        mSwipeRefreshRecyclerView.setOnLoadMoreListener(this)
        mLoadingView.setOnLoadingViewClickListener(object : LoadingViewClickListener {
            override fun onLoadingViewClicked(status: LoadingStatus) {
                mLoadingView.showStatus(LoadingStatus.STATUS_LOADING)
                mPresenter.loadData()
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    private fun initPresenter(bundle: Bundle): CShelfPresent {
        // This view is passed for both of the presenter's view arguments.
        return CShelfPresent(bundle, this, this)
    }

    private fun configView(metadata: GalleryModel.Metadata) {
        mSwipeRefreshRecyclerView.setRefreshable(metadata.isPullrefresh)
        mSwipeRefreshRecyclerView.setLoadmoreable(metadata.isLoadmore)
        // The background comes as a hex string without '#', so "FF0000" becomes "#FF0000" before
        // it is converted to a color.
        setBackgroundColor(("#" + metadata.background).getColorValueFromRGB())
    }

    private fun renderListView(metadata: GalleryModel.Metadata) {
        mCShelfComponentsAdapter?.notifyDataSetChanged()
        mSwipeRefreshRecyclerView.setHasLoadMore(metadata.isLoadmore)
    }

    override fun onViewCreate(arguments: Bundle, viewCallback: ICShelfViewCallback?) {
        mPresenter = initPresenter(arguments)
        iCShelfViewCallback = viewCallback
        // The first load is deferred by 100 ms through the handler instead of running inside
        // onViewCreate.
        mHandler.postDelayed({ mPresenter.loadData() }, 100)
    }

    override fun onCreateAdapter(dataSource: List<Serializable>?, cShelfBIEventListener: CShelfBIEventListener, elementClickListener: ICShelfViewAdapterCallback): CShelfComponentsAdapter? {
        // The host may return null here. onDataUpdated then falls back to the default
        // CShelfComponentsAdapter.
        return iCShelfViewCallback?.onCreateAdapter(dataSource, cShelfBIEventListener, elementClickListener)
    }

    override fun onViewVisibleChange(visible: Boolean) {
        // Banners stop auto-play while the shelf is hidden and resume when it is visible again.
        updateBannerAutoState(!visible)
    }

    override fun onViewDestroy() {
        mPresenter.onDestroy()
    }

    override fun onDataUpdated(data: CShelfPresent.CShelfModel) {

        if (mCShelfComponentsAdapter == null) {

            // The cast requires the presenter to implement the BI listener; otherwise it throws
            // ClassCastException.
            var adapter = onCreateAdapter(data.list, mPresenter as CShelfBIEventListener, this as ICShelfViewAdapterCallback)

            if (adapter == null) {
                adapter = CShelfComponentsAdapter(data.list,
                        mPresenter as CShelfBIEventListener,
                        this as ICShelfViewAdapterCallback)
            }


            mCShelfComponentsAdapter = adapter

            mSwipeRefreshRecyclerView.setAdapter(mCShelfComponentsAdapter)
        }
        configView(data.metadata)
        renderListView(data.metadata)
        // Ends the pull-to-refresh spinner, whether this update came from a first load or from a
        // refresh.
        mSwipeRefreshRecyclerView.setRefreshing(false)

        // An empty list shows the no-data state instead of the success state.
        if (ListUtils.isEmpty(data.list)) {
            mLoadingView.showStatus(LoadingStatus.STATUS_NO_DATA)
        } else {
            mLoadingView.showStatus(LoadingStatus.STATUS_SUCCESS)
        }

    }

    override fun onDataFailed(error: BaseRequestData) {
        mSwipeRefreshRecyclerView.setRefreshing(false)

        // The full error state appears only when nothing is displayed yet. Otherwise the existing
        // items stay and only the spinner stops.
        if (mCShelfComponentsAdapter == null || ListUtils.isEmpty(mCShelfComponentsAdapter?.dataList)) {
            mLoadingView.showStatusWithMessage(LoadingStatus.STATUS_ERROR, error.getMessage())
        }
    }

    override fun onGetMore(data: CShelfPresent.CShelfModel) {

        mCShelfComponentsAdapter?.notifyDataSetChanged()

        // The first argument tells the list whether more pages remain, taken from the new
        // metadata; the second reports success.
        mSwipeRefreshRecyclerView.finishLoadMore(data.metadata.isLoadmore, true)
    }

    override fun onGetMoreFailed(error: BaseRequestData) {
        try {
            // Any exception from finishing the load-more state is printed and then ignored.
            mSwipeRefreshRecyclerView.finishLoadMore(false, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRefresh() {

        // Flags and background go back to the defaults during the refresh, until the new metadata
        // arrives in onDataUpdated.
        configView(CShelfConfigLoader.defaultMetadata())

        mPresenter.refreshData()
    }

    override fun onLoadMore() {
        mPresenter.loadMoreData()
    }

    override fun onElementRefresh(refreshType: Int) {
        iCShelfViewCallback?.onElementRefresh(refreshType)
    }

    override fun onElementLoadFail(failMessage: String?, httpStatus: Int) {
        iCShelfViewCallback?.onElementLoadFail(failMessage, httpStatus)
    }

    override fun onElementParserFinish(data: CShelfData) {
        iCShelfViewCallback?.onElementParserFinish(data)
    }

    override fun onElementClick(elementView: View, elementData: BaseModel<*>?, template: String, adapterPosition: Int): Boolean {
        // Without a host callback the click is reported as not handled.
        return iCShelfViewCallback?.onElementClick(elementView, elementData, template, adapterPosition) ?: false
    }

    override fun onElementParser(parentNodeTemplate: String?, currentNodeTemplate: String?): Class<*>? {
        return iCShelfViewCallback?.onElementParser(parentNodeTemplate, currentNodeTemplate)
    }

    /**

     * 介入初始状态 使用loading view

     */

    fun performRefreshData() {

        // Unlike the pull-to-refresh path, this covers the list with the full loading state while
        // the presenter reloads.
        mLoadingView.showStatus(LoadingStatus.STATUS_LOADING)

        mPresenter.loadData()

    }

    fun removeItem(position: Int) {

        mCShelfComponentsAdapter?.removeItem(position)

    }

    fun performRefreshDataItem(position: Int) {
        mCShelfComponentsAdapter?.removeItem(position)
    }

    fun disableRecycledViews(viewType: Int) {

        // A maximum of zero means views of this type are never kept in the pool, so each bind of
        // this type creates a new view holder.
        mSwipeRefreshRecyclerView.recyclerView.recycledViewPool.setMaxRecycledViews(viewType, 0)

    }

}
