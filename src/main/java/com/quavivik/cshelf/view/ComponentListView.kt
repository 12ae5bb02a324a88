/*
 * Shows a header and a list of rows built from one FrameListModel, where the model's data holds
 * typed children. updateComponentData takes the row models from the child whose template is body.
 * It then sizes the ListView to fit every row and attaches the adapter, whose getView reads the
 * same mList. updateComponentHeaderView shows the header only when a banner child carries
 * metadata. A row click goes first to mElementClickListener; if that listener does not consume it,
 * the click is recorded as a BI event and its action is fired.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.core.BIEventBuilder
import app.core.BIEventKeys
import app.core.CShelfTypes.Template
import app.core.ColorDefaults
import app.core.ImageLoader5
import app.core.ImageUtils
import app.core.ShelfActionHelper
import app.core.findView
import app.core.getAlphaColor
import app.core.select
import com.quavivik.cshelf.R
import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata
import com.quavivik.cshelf.data.model.BaseElementImageModel
import com.quavivik.cshelf.data.model.BaseJsonModel
import com.quavivik.cshelf.data.model.ElementHeaderModel
import com.quavivik.cshelf.data.model.FrameListModel
import app.core.BiEventListener as CShelfBIEventListener
import app.core.ElementClickListener

open class ComponentListView: FrameLayout, ComponentDataUpdateListener<FrameListModel.Metadata, FrameListModel> {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs : AttributeSet?) : this(context, attrs, 0)
    /**
     * Kotlin runs property initializers such as mAdapter before this body, so the adapter exists
     * when initView runs. mHeaderView is only assigned inside initView, and the listener setters
     * below depend on it.
     */
    constructor(context: Context, attrs : AttributeSet?, defStyleAttr : Int): super(context, attrs, defStyleAttr) {
        initView()
    }

    private var mCShelfComponentListModel: FrameListModel? = null
    private var mList: List<BaseElementImageModel<BaseElementDataItemMetadata>>? = null
    private lateinit var mListView : ListView
    private lateinit var mHeaderView: ComponentHeaderView
    /**
     * Setting this also hands the same listener to the header view, so the header and the rows
     * report through one listener.
     */
    var mElementClickListener: ElementClickListener? = null
        set(value) {
            field = value
            mHeaderView.mElementClickListener = value
        }

    var mCShelfBIEventListener: CShelfBIEventListener? = null
        set(value) {
            field = value
            mHeaderView.mCShelfBIEventListener = value
        }

    private val mAdapter = ListAdapter()

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.cshelf_view_component_list, this)

        mListView = findView(R.id.view_component_list_listview)
        mHeaderView = findView(R.id.view_component_list_header)

        mListView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                // A listener that consumes the click replaces the default handling
                if (mElementClickListener?.onElementClick(view, mList?.get(position), Template.separator) == true) return

                // The event carries the model id, the row id (under both the item and element
                // keys), the title, the action value and the position as text; absent values are
                // passed as null.
                mCShelfBIEventListener?.onBIEventCommit(
                    BIEventKeys.eventId,
                    BIEventBuilder.create()
                        .put(BIEventKeys.modelIdKey, mCShelfComponentListModel?.id)
                        .put(BIEventKeys.itemIdKey, mList?.get(position)?.id)
                        .put(BIEventKeys.itemTitleKey, mList?.get(position)?.metadata?.title)
                        .put(BIEventKeys.actionValueKey, mList?.get(position)?.metadata?.actionValue)
                        .put(BIEventKeys.elementIdKey, mList?.get(position)?.id)
                        .put(BIEventKeys.indexKey, position.toString()).build()
                )

                // The action fires only after the BI event is committed, using the clicked row's
                // metadata.
                ShelfActionHelper.actionFire(view, mList?.get(position)?.metadata)
            }

        }
    }

    /**
     * A null model is stored, but mList, the height and the adapter keep their previous state.
     */
    override fun updateComponentData(model: FrameListModel?) {
        mCShelfComponentListModel = model
        mCShelfComponentListModel?.let {
            mList = try {
                val children = try {
                    // The cast checks only that data is a List; element types are not checked
                    // here.
                    it.data as? List<BaseJsonModel> ?: emptyList()
                } catch (e: Exception) {
                    e.printStackTrace()
                    emptyList<BaseJsonModel>()
                }
                // No children, or data that is not a list, yields an empty row list.
                if (children.isNullOrEmpty()) {
                    emptyList()
                } else {
                    (try {
                        it.data as? List<BaseJsonModel> ?: emptyList()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        emptyList<BaseJsonModel>()
                    }).takeIf { !it.isNullOrEmpty() }?.firstOrNull { Template.body == it.template }
                        ?.data as? List<BaseElementImageModel<BaseElementDataItemMetadata>> ?: emptyList()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }
            // This must run before notifyDataSetChanged. It builds a row through mAdapter
            // directly, so the adapter does not need to be attached yet.
            resetListHeight()
            mListView.adapter = mAdapter
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Theme data is ignored; row colours come from the model metadata's textColor in getView.
     */
    override fun updateComponentTheme(themeData: FrameListModel.Metadata?) {

    }

    override fun updateComponentHeaderView(model: FrameListModel?) {
        fun updateHeaderVis(vis: Boolean) {
            mHeaderView.visibility = if (vis) VISIBLE else GONE
        }

        if (model == null) {
            updateHeaderVis(false)
            return
        }

        // The header shows only for a banner child that is an ElementHeaderModel with non-null
        // metadata; every other case hides it with GONE.
        val headerModel = (try {
            model.data as? List<BaseJsonModel> ?: emptyList()
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList<BaseJsonModel>()
        }).takeIf { !it.isNullOrEmpty() }?.firstOrNull {
            Template.banner == it.template
        } as? ElementHeaderModel

        if (headerModel?.metadata == null) {
            updateHeaderVis(false)
            return
        }

        updateHeaderVis(true)

        // The banner child is looked up again here rather than reusing headerModel; both lookups
        // yield the same object.
        mHeaderView.setupData(
            model,
            (try {
                model.data as? List<BaseJsonModel> ?: emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList<BaseJsonModel>()
            }).takeIf { !it.isNullOrEmpty() }?.firstOrNull {
                Template.banner == it.template
            } as? ElementHeaderModel,
            model.metadata
        )
    }

    // Sizes the list from the first row's measured height so every row is shown
    private fun resetListHeight() {
        // With an empty list the early return leaves whatever height the ListView already had.
        if (mList?.isNullOrEmpty() ?: true) return

        mAdapter.apply {
            // A detached row for position 0 is built only to be measured; it is never added to the
            // list.
            val listItem = getView(0, null, mListView)

            measureView(listItem)

            // Example: a row of 60 px, 4 rows, divider 2 px and padding 8 px top and bottom gives
            // 240 + 6 + 16 = 262 px. The total assumes every row is as tall as the first.
            val totalHeight = listItem.measuredHeight * (mList?.size ?: 0) + mListView.dividerHeight * ((mList?.size ?: 0) - 1) + mListView.paddingBottom + mListView.paddingTop

            mListView.apply {
                val params = layoutParams
                params.height = totalHeight
                layoutParams = params
            }
        }
    }

    private fun measureView(view: View) {
        var params: ViewGroup.LayoutParams? = view.layoutParams

        if (params == null) params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Width is derived from a zero parent spec with no padding, so the row is measured without
        // the list's actual width.
        val widthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width)
        val heightSpec: Int
        val lpHeight = params.height

        // A fixed positive height is kept exactly; MATCH_PARENT, WRAP_CONTENT or zero let the
        // content decide.
        if (lpHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY)
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        }

        view.measure(widthSpec, heightSpec)
    }

    /**
     * Reads mList from the outer view, so a new list shows only after notifyDataSetChanged; item
     * ids are just positions.
     */
    private inner class ListAdapter: BaseAdapter() {
        override fun getItem(position: Int): Any? {
            return getItemModel(position)
        }

        override fun getCount(): Int {
            return mList?.size ?: 0
        }

        fun getItemModel(position: Int): BaseElementImageModel<BaseElementDataItemMetadata>? {
            return mList?.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is reused as is, and every field below is overwritten, so no stale
            // content from another position remains.
            var result: View = if (null != convertView) {
                convertView
            } else LayoutInflater.from(context).inflate(R.layout.cshelf_view_component_list_item_wrap, parent, false)

            val img = result.findView<ImageView>(R.id.view_component_list_item_img)
            val title = result.findView<TextView>(R.id.view_component_list_item_title)
            val subtitle = result.findView<TextView>(R.id.view_component_list_item_subtitle)
            val divider = result.findView<View>(R.id.cshelf_view_component_list_item_divider)

            val model = getItemModel(position)

            model?.metadata?.title.also {
                title.text = it
            }

            // The same textColor drives the title, subtitle and divider, each with its own
            // fallback from ColorDefaults.
            title.setTextColor(mCShelfComponentListModel?.metadata?.textColor.getAlphaColor(ColorDefaults.titleColor))

            model?.metadata?.subtitle.also {
                subtitle.text = it
            }

            subtitle.setTextColor(mCShelfComponentListModel?.metadata?.textColor.getAlphaColor(ColorDefaults.subtitleColor))

            model?.metadata?.imageUrl.also {
                // The URL goes through ImageUtils.toSmallUrlWithFormat before loading, even when
                // it is null.
                ImageLoader5.displayImage(ImageUtils.toSmallUrlWithFormat(it, false), img)
            }

            // The first row hides its own divider, so a line appears only between rows.
            divider.visibility = select(0 == position, GONE, VISIBLE)
            divider.setBackgroundColor(mCShelfComponentListModel?.metadata?.textColor.getAlphaColor(ColorDefaults.dividerColor))

            return result
        }

    }
}
