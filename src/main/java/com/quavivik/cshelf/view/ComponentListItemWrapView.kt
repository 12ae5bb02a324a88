/*
 * Shows one list entry as a standalone row. setupData stores the model and fills the title,
 * subtitle and image from its metadata. The click listener set in init reads whichever model was
 * stored last. A tap goes first to the optional element listener; if that does not consume it, a
 * BI event is committed and the item's action runs.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.core.BIEventBuilder
import app.core.BIEventKeys
import app.core.BiEventListener
import app.core.CShelfTypes
import app.core.ElementClickListener
import app.core.ImageLoader5
import app.core.ImageUtils
import app.core.ShelfActionHelper
import com.quavivik.cshelf.R
import com.quavivik.cshelf.data.model.FrameListItemWrapModel

/**
 * One list entry shown as a row of its own: picture, title and subtitle; a tap runs its action.
 */
class ComponentListItemWrapView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var mCShelfBIEventListener: BiEventListener? = null
    var mElementClickListener: ElementClickListener? = null
    /**
     * The tap handler reads this field, so it always acts on the model from the latest setupData.
     */
    private var model: FrameListItemWrapModel? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.cshelf_view_component_list_item_wrap, this)
        setOnClickListener { view ->
            val item = model ?: return@setOnClickListener
            if (mElementClickListener?.onElementClick(view, item, CShelfTypes.Template.item) == true) return@setOnClickListener
            // Unlike the other components, this event has no frame id or position; it carries the
            // item id and its action value.
            mCShelfBIEventListener?.onBIEventCommit(BIEventKeys.eventId, BIEventBuilder.create()
                    .put(BIEventKeys.itemIdKey, item.id)
                    .put(BIEventKeys.actionValueKey, item.metadata?.actionValue).build())
            ShelfActionHelper.actionFire(view, item.metadata)
        }
    }

    /**
     * The views are looked up again on each call; each of the four ids must be in the inflated
     * layout, or the !! throws.
     */
    fun setupData(model: FrameListItemWrapModel?) {
        this.model = model
        findViewById<TextView>(R.id.view_component_list_item_title)!!.text = model?.metadata?.title
        findViewById<TextView>(R.id.view_component_list_item_subtitle)!!.text = model?.metadata?.subtitle
        ImageLoader5.displayImage(ImageUtils.toSmallUrlWithFormat(model?.metadata?.imageUrl, false),
                findViewById<ImageView>(R.id.view_component_list_item_img))
        // The row's divider is hidden on every call, whatever the model holds.
        findViewById<android.view.View>(R.id.cshelf_view_component_list_item_divider)!!.visibility = GONE
    }
}
