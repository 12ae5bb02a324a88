/*
 * Shows a swiper frame as an optional header above a horizontal RecyclerView. Through setupData,
 * updateComponentHeaderView finds the header child and shows or hides the header view.
 * updateComponentData then builds a new SwiperViewAdapter from the swiper body's image items and
 * column metadata. Both listener properties forward to the header view, so header taps and item
 * taps report through the same listeners.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.core.BIEventBuilder
import app.core.BIEventKeys
import app.core.BiEventListener
import app.core.CShelfTypes
import app.core.ElementClickListener
import app.core.OnItemClickListener
import app.core.ShelfActionHelper
import app.core.SwiperViewAdapter
import com.quavivik.cshelf.R
import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata
import com.quavivik.cshelf.data.model.ElementHeaderModel
import com.quavivik.cshelf.data.model.ElementImageModel
import com.quavivik.cshelf.data.model.ElementSwiperBodyModel
import com.quavivik.cshelf.data.model.FrameSwiperModel

/**
 * A header over a row of items that scrolls sideways; the swiper body's metadata gives how many
 * items fill the screen width.
 */
class ComponentSwiperView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs),
        ComponentDataUpdateListener<FrameSwiperModel.Metadata, FrameSwiperModel> {

    private val headerView: ComponentHeaderView
    private val recyclerView: RecyclerView
    private var model: FrameSwiperModel? = null

    /**
     * The custom setter copies the listener to the header view, so it must be set on this view,
     * not on the header, to reach both.
     */
    var mCShelfBIEventListener: BiEventListener? = null
        set(value) {
            field = value
            headerView.mCShelfBIEventListener = value
        }

    var mElementClickListener: ElementClickListener? = null
        set(value) {
            field = value
            headerView.mElementClickListener = value
        }

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.cshelf_view_component_swiper, this)
        headerView = findViewById<ComponentHeaderView>(R.id.component_swiper_header)!!
        recyclerView = findViewById<RecyclerView>(R.id.component_swiper_recycler)!!
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun updateComponentData(model: FrameSwiperModel?) {
        this.model = model
        // Without a swiper body the method returns at once and leaves the recycler's current
        // adapter as it is. Past this line, model is known to be non-null.
        val body = model?.data?.firstOrNull { it is ElementSwiperBodyModel } as? ElementSwiperBodyModel ?: return
        @Suppress("UNCHECKED_CAST")
        val items = body.data?.filterIsInstance<ElementImageModel>() ?: emptyList()
        // A new adapter is built on every update. A body without metadata gets a fresh Metadata,
        // so the column count of 4.
        val adapter = SwiperViewAdapter<BaseElementDataItemMetadata, ElementImageModel>(items, body.metadata ?: ElementSwiperBodyModel.Metadata())
        adapter.itemClickListener = object : OnItemClickListener<ElementImageModel> {
            override fun onItemClick(view: View, position: Int, item: ElementImageModel) {
                // Item taps use the item template and may be consumed by the listener just as
                // header taps are.
                if (mElementClickListener?.onElementClick(view, item, CShelfTypes.Template.item) == true) return
                // The event carries the frame id, the item id and the position as a string.
                mCShelfBIEventListener?.onBIEventCommit(BIEventKeys.eventId, BIEventBuilder.create()
                        .put(BIEventKeys.modelIdKey, model.id)
                        .put(BIEventKeys.itemIdKey, item.id)
                        .put(BIEventKeys.indexKey, position.toString()).build())
                ShelfActionHelper.actionFire(view, item.metadata)
            }
        }
        // Setting a new adapter drops the previous items and click handler.
        recyclerView.adapter = adapter
    }

    override fun updateComponentTheme(themeData: FrameSwiperModel.Metadata?) {
    }

    override fun updateComponentHeaderView(model: FrameSwiperModel?) {
        val header = model?.data?.firstOrNull { it is ElementHeaderModel } as? ElementHeaderModel
        // The header row is shown only when the header exists and has metadata.
        headerView.visibility = if (header?.metadata == null) GONE else VISIBLE
        // This is called even when the header is hidden, so the header view's stored models are
        // replaced and its taps stop when the header is null.
        headerView.setupData(model, header, model?.metadata)
    }
}
