/*
 * Shows a frame's title row and handles taps on it. The owning component calls setupData with the
 * frame and header models. A tap does nothing until a header is set; otherwise it offers the tap
 * to the click listener, then commits a BI event and runs the header's action. The listeners are
 * plain properties that owners such as ComponentSwiperView fill in.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.core.BIEventBuilder
import app.core.BIEventKeys
import app.core.BiEventListener
import app.core.CShelfTypes
import app.core.ElementClickListener
import app.core.ShelfActionHelper
import com.quavivik.cshelf.R
import com.quavivik.cshelf.data.model.BaseActionMetadata
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.data.model.ElementHeaderModel

/**
 * The title row of a frame; a tap runs the header's action (e.g. the frame's "more" page).
 */
class ComponentHeaderView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var mCShelfBIEventListener: BiEventListener? = null
    var mElementClickListener: ElementClickListener? = null
    private val titleView: TextView
    /**
     * Kept only so the frame id can be sent in the BI event.
     */
    private var frameModel: BaseModel<*>? = null
    private var headerModel: ElementHeaderModel? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.cshelf_view_component_header, this)
        titleView = findViewById<TextView>(R.id.component_header_title)!!
        setOnClickListener { view ->
            val header = headerModel ?: return@setOnClickListener
            // A true result from the listener consumes the tap and skips both the event and the
            // action.
            if (mElementClickListener?.onElementClick(view, header, CShelfTypes.Template.header) == true) return@setOnClickListener
            // The event carries the frame id and the header id, with no position.
            mCShelfBIEventListener?.onBIEventCommit(BIEventKeys.eventId, BIEventBuilder.create()
                    .put(BIEventKeys.modelIdKey, frameModel?.id)
                    .put(BIEventKeys.itemIdKey, header.id).build())
            ShelfActionHelper.actionFire(view, header.metadata)
        }
    }

    /**
     * Replaces both models on every call, so a later call with a null header turns taps off again.
     */
    fun setupData(frameModel: BaseModel<*>?, headerModel: ElementHeaderModel?, frameMetadata: BaseActionMetadata?) {
        this.frameModel = frameModel
        this.headerModel = headerModel
        // With no header, or a header without metadata, the title is cleared.
        titleView.text = headerModel?.metadata?.title
    }
}
