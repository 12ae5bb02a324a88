/*
 * Lays out a component's items as a grid inside a vertical container. Each row is a horizontal
 * LinearLayout holding up to getGroupChildCount() equally weighted cells. Construction inflates
 * getDefaultGroupCount() rows of blank cells. updateComponentData finds the body-template element
 * in the model's data and binds its items, then either adds rows and invisible placeholders or
 * hides surplus cells. updateComponentHeaderView inflates the header stub the first time a banner
 * element with metadata arrives, and the listener setters forward to that header once it exists.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import app.core.CShelfTypes
import app.core.ListUtils
import app.core.Logger
import app.core.findView
import com.quavivik.cshelf.R
import com.quavivik.cshelf.data.model.BaseActionMetadata
import com.quavivik.cshelf.data.model.BaseJsonModel
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.data.model.ElementHeaderModel
import app.core.BiEventListener as CShelfBIEventListener
import app.core.ElementClickListener

/**
 * ThemeData is the metadata passed to every bindItemData call, Model is the component model read
 * for elements, and ItemModel is the type of each bound item.
 */
abstract class BaseComponentGroupView<ThemeData : BaseActionMetadata, Model : BaseModel<ThemeData>, ItemModel : BaseModel<*>>(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr),
    ComponentDataUpdateListener<ThemeData, Model> {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    var headerView: ComponentHeaderView? = null

    /**
     * 埋点监听器
     */
    var mCShelfBIEventListener: CShelfBIEventListener? = null
        set(cShelfBIEventListener) {
            // Forwarded now if the header is already inflated, else when it is inflated.
            field = cShelfBIEventListener
            headerView?.mCShelfBIEventListener = cShelfBIEventListener
        }

    /**
     * 组Element 点击监听器
     */
    var mElementClickListener: ElementClickListener? = null
        set(elementClickListener) {
            field = elementClickListener
            headerView?.mElementClickListener = elementClickListener
        }

    /**
     * Replaced on every updateComponentData call, including with null.
     */
    protected var currentModel: BaseModel<ThemeData>? = null
    /**
     * Every cell created so far, including placeholders, in row-major order, so index i is the
     * cell bound to data[i].
     */
    private val itemViews: MutableList<View> = ArrayList()
    var headerViewStub: ViewStub? = null
    var contentGroupView: LinearLayout? = null
    /**
     * The row currently being filled; when it is null, setupItemViews starts a new row before
     * adding a cell.
     */
    var lineGroupView: LinearLayout? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.cshelf_view_component_base_group, this)
        headerViewStub = findView(R.id.component_base_group_header_stub)
        contentGroupView = findView(R.id.items_view)
        // getDefaultGroupCount and getGroupChildCount run here during superclass construction, so
        // their overrides must not read subclass properties, which are not initialized yet. For
        // example, 2 groups of 4 inflate 8 blank cells in 2 rows.
        setupItemViews(getDefaultGroupCount() * getGroupChildCount(), 0, false) { _, _ -> }
    }

    protected fun setupItemViews(
        totalChildCount: Int,
        startIndexOffset: Int,
        placeholder: Boolean,
        bindDataCallback: (View, Int) -> Unit
    ) {
        val inflater = LayoutInflater.from(context)
        Logger.log("setupItemViews totalChildCount: $totalChildCount ,childViewCount: ${contentGroupView?.childCount}")
        var i = 0
        while (i < totalChildCount) {

            // A new row starts when the logical index is a multiple of the row size, unless the
            // cell is a placeholder or the layout is singleLine; it also starts when no row exists
            // yet. With a row size of 4 and an offset of 6, i=2 gives 8%4==0, so a new row begins.
            // Placeholders always join the current row, which pads the last partial row.
            if (((i + startIndexOffset) % getGroupChildCount() == 0 && !placeholder && !singleLine()) || lineGroupView == null) {
                Logger.log("setupItemViews New LINE getGroupChildCount: ${getGroupChildCount()}, i: $i, startOf: $startIndexOffset")
                addNewLine()
            }
            val childView =
                inflater.inflate(getItemLayoutResId(i + startIndexOffset), lineGroupView, false)
            val layoutParams = childView.layoutParams as? LinearLayout.LayoutParams
            // A weight of 1 on every cell makes the cells in a row split its width equally; it is
            // applied only when the inflated params are LinearLayout params.
            layoutParams?.weight = 1f
            lineGroupView?.addView(childView, layoutParams)
            if (placeholder) {
                childView.visibility = INVISIBLE
            }
            // The callback receives the logical index, which in the growth path of
            // setupItemViewDataSource equals the data index.
            bindDataCallback(childView, i + startIndexOffset)
            itemViews.add(childView)

            i++
        }
    }

    private fun addNewLine() {
        lineGroupView = LinearLayout(context)
        lineGroupView?.orientation = HORIZONTAL
        // MATCH_PARENT width gives the weighted cells the container's full width to share.
        lineGroupView?.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        contentGroupView?.addView(lineGroupView)
    }

    /**
     * A null model stores null and leaves the existing cells untouched. Any failure while
     * extracting items yields an empty list, which hides every cell.
     */
    override fun updateComponentData(model: Model?) {
        try {
            this.currentModel = model

            this.currentModel?.let { currentModel ->
                val items = try {
                    val dataList = try {
                        // Data that is not a List is treated as having no elements.
                        currentModel.data as? List<*> ?: emptyList<Any>()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        emptyList<Any>()
                    }
                    if (ListUtils.isEmpty(dataList)) {
                        emptyList<ItemModel>()
                    } else {
                        val elements = try {
                            currentModel.data as? List<*> ?: emptyList<Any>()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            emptyList<Any>()
                        }
                        // the element carrying the item data is the one with the body template
                        val bodyElement = if (!ListUtils.isEmpty(elements)) {
                            elements.firstOrNull {
                                // The cast is not a safe cast, so an element of another type
                                // throws; the outer catch then turns the items into an empty list.
                                CShelfTypes.Template.body == (it as BaseJsonModel).template
                            } as BaseJsonModel?
                        } else {
                            null
                        }
                        if (bodyElement != null) {
                            (bodyElement.data as? List<ItemModel>) ?: emptyList<ItemModel>()
                        } else {
                            emptyList<ItemModel>()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    emptyList<ItemModel>()
                }
                setupItemViewDataSource(model?.metadata, items)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * e.g. spacing  width, height etc
     */
    override fun updateComponentTheme(metadata: ThemeData?) {

    }

    /**
     * The header is shown only if data holds a banner-template element that is an
     * ElementHeaderModel with non-null metadata. In every other case it is hidden.
     */
    override fun updateComponentHeaderView(model: Model?) {
        // Before the stub is inflated, headerView is null, so hiding does nothing.
        val setHeaderVisible: (visible: Boolean) -> Unit =
            { headerView?.visibility = if (it) VISIBLE else GONE }
        if (model != null) {
            val elements = try {
                model.data as? List<*> ?: emptyList<Any>()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList<Any>()
            }
            val headerData = if (!ListUtils.isEmpty(elements)) {
                elements.firstOrNull {
                    CShelfTypes.Template.banner == (it as BaseJsonModel).template
                } as? ElementHeaderModel
            } else {
                null
            }

            if (headerData?.metadata == null) {
                setHeaderVisible(false)
                return
            }
            if (headerView == null) {
                // A ViewStub can be inflated only once, and the null check on headerView guards
                // this. Listeners set before inflation are copied here because their setters had
                // no header to forward to.
                headerViewStub?.inflate()
                headerView = findView(R.id.component_base_group_header)
                headerView?.mCShelfBIEventListener = mCShelfBIEventListener
                headerView?.mElementClickListener = mElementClickListener
            }
            setHeaderVisible(true)
            headerView?.let { view ->
                val headerElements = try {
                    model.data as? List<*> ?: emptyList<Any>()
                } catch (e: Exception) {
                    e.printStackTrace()
                    emptyList<Any>()
                }
                val headerElement = if (!ListUtils.isEmpty(headerElements)) {
                    headerElements.firstOrNull {
                        CShelfTypes.Template.banner == (it as BaseJsonModel).template
                    } as? ElementHeaderModel
                } else {
                    null
                }
                view.setupData(model, headerElement, model.metadata)
            }
        } else {
            setHeaderVisible(false)
        }
    }

    abstract fun getItemLayoutResId(position: Int): Int
    abstract fun bindItemData(view: View, themeData: ThemeData?, item: ItemModel, position: Int)
    abstract fun getDefaultGroupCount(): Int
    abstract fun getGroupChildCount(): Int
    /**
     * When true, the row-break condition in setupItemViews never fires, so every cell goes into
     * one row.
     */
    open fun singleLine(): Boolean = false

    /**
     * Handles three cases: more items than cells (rebind, then append), equal counts (rebind
     * only), and fewer items (rebind a prefix, then pad or hide the rest).
     */
    private fun setupItemViewDataSource(
        metadata: ThemeData?,
        data: List<ItemModel>?
    ) {
        data?.let {
            Logger.log("setupItemViews: setupItemViewDataSource data.size:  ${data.size} , itemViews.size: ${itemViews.size}, childCount:${contentGroupView?.childCount} ")
            if (data.size >= itemViews.size) {

                // Cells removed in the shrink branch stay attached to their rows, so rows can
                // outnumber full rows of data. Example: 16 cells in 4 rows shrink to 5 items,
                // leaving 8 tracked cells. A later update with 8 items finds 4 > 8/4, clears
                // everything, and rebuilds 2 rows through setupItemViews.
                if ((contentGroupView?.childCount ?: 0) > (data.size / getGroupChildCount())) {
                    contentGroupView?.removeAllViews()
                    lineGroupView = null
                    itemViews.clear()
                }
                // Indices are in range because data.size >= itemViews.size here. Placeholders from
                // an earlier pass are made visible and bound like any other cell.
                for (i in 0 until itemViews.size) {
                    itemViews[i].visibility = VISIBLE
                    bindItemData(itemViews[i], metadata, data[i], i)
                }
                if (data.size > itemViews.size) {
                    // startOf continues the grid's logical numbering, so new cells fill the last
                    // row before new rows begin.
                    val startOf = itemViews.size
                    setupItemViews(data.subList(startOf, data.size).size, startOf, false) { v, i ->
                        v.visibility = VISIBLE
                        bindItemData(v, metadata, data[i], i)
                    }
                    if (data.size % getGroupChildCount() != 0) {
                        // Example: 10 items with 4 per row gives 4 - 10%4 = 2 placeholders. The
                        // offset of -1 never forces a new row because placeholder is true.
                        val count = getGroupChildCount() - data.size % getGroupChildCount()
                        setupItemViews(count, -1, true) { _, _ -> }
                    }
                }
            } else {
                // With zero items nothing is bound, and every cell falls into the hide-and-drop
                // steps below.
                itemViews.subList(0, data.size).forEachIndexed { index, view ->
                    view.visibility = VISIBLE
                    bindItemData(view, metadata, data[index], index)
                }
                var toVisibleItemCount = 0
                if (data.size % getGroupChildCount() != 0) {
                    // Example: 5 items with 4 per row keeps 3 cells INVISIBLE, so the last row
                    // still occupies its full width.
                    toVisibleItemCount = getGroupChildCount() - data.size % getGroupChildCount()
                    itemViews.subList(data.size, data.size + toVisibleItemCount)
                        .forEach { it.visibility = INVISIBLE }
                }
                // Cells beyond the padded count become GONE and are dropped from itemViews but
                // remain in their rows; the row-count check in the growth branch later clears
                // them.
                val toDeleteItem = itemViews.subList(data.size + toVisibleItemCount, itemViews.size)
                toDeleteItem.forEach { it.visibility = GONE }
                val toDeleteList: MutableList<View?> = ArrayList()
                toDeleteList.addAll(toDeleteItem)
                itemViews.removeAll(toDeleteList)
            }
        }
    }
}
