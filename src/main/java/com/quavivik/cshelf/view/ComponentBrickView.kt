/*
 * Lays out one row of image bricks for a shelf component, sizing each image from the screen width
 * and its own aspect ratio. The base group view calls getItemLayoutResId and bindItemData for each
 * item, and bindItemData sizes and loads the image, then wires the click. getGroupChildCount
 * counts the entries in the body element of currentModel's data, and that count sets how many
 * bricks share the screen width. A click goes first to mElementClickListener, and only if it
 * returns false is an analytics event sent and the item's action fired.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.quavivik.cshelf.R
import com.quavivik.cshelf.data.model.BaseActionMetadata
import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata
import com.quavivik.cshelf.data.model.BaseJsonModel
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.data.model.FrameGridModel
import app.core.BIEventBuilder
import app.core.BIEventKeys
import app.core.CShelfTypes
import app.core.ImageLoader5
import app.core.ImageUtils
import app.core.ListUtils
import app.core.ScreenUtils
import app.core.ShelfActionHelper

/**
 * 砖块样式组件View
 */
open class ComponentBrickView<
        ItemMetadata:BaseElementDataItemMetadata,
        T: BaseModel<ItemMetadata>
        > (
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseComponentGroupView<FrameGridModel.Metadata, FrameGridModel, T>(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    companion object {
        // Returned by getDefaultGroupCount, so the component has one group of bricks.
        private val brickDefaultLineNumber: Int = 1
    }

    override fun getItemLayoutResId(position: Int): Int {
        return R.layout.cshelf_view_component_brick_item
    }

    override fun bindItemData(
        view: View,
        themeData: FrameGridModel.Metadata?,
        item: T,
        position: Int
    ) {
        var imageView = view.findViewById<ImageView>(R.id.component_brick_item_image)
        // imageScale is width over height, and a value of zero or less falls back to 1, giving a
        // square image.
        var imageScale = if((item.metadata.imageScale)<=0) 1F else item.metadata.imageScale
        var screenWidthPx = ScreenUtils.getScreenSize(context).x.toFloat()
        // For example, a 1080 px screen and 2 children give 540 px per brick, and imageScale 1.5
        // then gives a height of 360 px.
        var viewWidthPx = screenWidthPx * 1F / getGroupChildCount()
        var viewHeightPx = viewWidthPx / imageScale;
        var itemLayoutParams = imageView?.layoutParams
        itemLayoutParams?.width = viewWidthPx.toInt()
        itemLayoutParams?.height = viewHeightPx.toInt()
        imageView?.layoutParams = itemLayoutParams
        ImageLoader5.displayImage(ImageUtils.toSmallUrlWithFormat(item.metadata.imageUrl,false), imageView)
        bindViewClickListener(view, item, position)
    }

    fun bindViewClickListener(clickView: View, item: T, position: Int) {
        clickView.setOnClickListener {
            // A listener that returns true has handled the click itself, so the analytics event
            // and action below are skipped.
            val result = mElementClickListener?.onElementClick(
                it,
                item,
                CShelfTypes.Template.brick
            ) ?: false
            if (result) {
                return@setOnClickListener
            }
            mCShelfBIEventListener?.onBIEventCommit(
                BIEventKeys.eventId,
                BIEventBuilder.create()
                    .put(BIEventKeys.modelIdKey, currentModel?.id)
                    .put(BIEventKeys.actionValueKey, item.metadata?.actionValue)
                    .put(BIEventKeys.itemIdKey, item.id)
                    .put(BIEventKeys.indexKey, position.toString())
                    .build()
            )
            // The cast assumes every item's metadata also implements BaseActionMetadata.
            ShelfActionHelper.actionFire(it, item.metadata as BaseActionMetadata)
        }
    }

    override fun getDefaultGroupCount(): Int {
        return brickDefaultLineNumber
    }


    /**
     * Starts from 2, and this value is kept when there is no model or no body element.
     */
    override fun getGroupChildCount(): Int {
        var childCount = 2
        val model = currentModel
        if (model != null) {
            // A data value that is not a list, or a failed cast, is treated as an empty list, so
            // the default count stays.
            val list = try {
                model.data as? List<BaseJsonModel> ?: emptyList()
            }catch (ex:Exception){
                ex.printStackTrace()
                emptyList<BaseJsonModel>()
            }
            // Only the first element whose template is body is used, and its data size becomes the
            // brick count.
            val bodyModel = if (!ListUtils.isEmpty(list)) list.firstOrNull { it.template == CShelfTypes.Template.body } else null
            childCount = bodyModel?.data?.size ?: childCount
        }
        // Keeps the count at least 1, so the width division in bindItemData never divides by zero
        // when the body list is empty.
        return Math.max(1,childCount)
    }

    override fun singleLine(): Boolean {
        return true
    }

}
