/*
 * A grid component built on ComponentBrickView, which this class tells which item layout to
 * inflate, how to bind one item and how many items go in a row. Binding sets the title and the
 * image, then leaves tap handling to the inherited bindViewClickListener. ComponentTofuView reuses
 * all of this and changes only the per-row count.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.ImageLoader5
import app.core.ImageUtils
import com.quavivik.cshelf.R
import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata
import com.quavivik.cshelf.data.model.ElementImageModel
import com.quavivik.cshelf.data.model.FrameGridModel

/**
 * Grid of small icons with a title under each, four a row.
 */
open class ComponentBeanView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ComponentBrickView<BaseElementDataItemMetadata, ElementImageModel>(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Every position uses the same item layout.
     */
    override fun getItemLayoutResId(position: Int): Int = R.layout.cshelf_view_component_bean_item

    override fun bindItemData(view: View, themeData: FrameGridModel.Metadata?, item: ElementImageModel, position: Int) {
        // The !! means an item layout without this title id throws at bind time; a missing title
        // just shows empty text.
        view.findViewById<TextView>(R.id.component_bean_item_title)!!.text = item.metadata?.title
        ImageLoader5.displayImage(ImageUtils.toSmallUrlWithFormat(item.metadata?.imageUrl, false),
                view.findViewById<ImageView>(R.id.component_bean_item_image))
        bindViewClickListener(view, item, position)
    }

    /**
     * Subclasses override this count alone to change the grid's width in items.
     */
    override fun getGroupChildCount(): Int = 4

    override fun singleLine(): Boolean = false
}
