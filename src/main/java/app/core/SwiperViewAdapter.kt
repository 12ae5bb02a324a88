/*
 * Binds swiper cards, each built from a model's title, subtitle, text color and image. A column
 * count of exactly 4.5 selects the dynamic type with its plain title-and-image card. Any other
 * count selects the bean type, whose card adds a subtitle and sizes its image from the card width.
 * That width is fixed when the holder is created, and binding reads it back.
 */
package app.core

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.quavivik.cshelf.R
import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.data.model.ElementSwiperBodyModel

open class SwiperViewAdapter<E : BaseElementDataItemMetadata, T : BaseModel<E>>(dataSource: List<T>, val metadata: ElementSwiperBodyModel.Metadata) : BaseRecyclerViewAdapter<T>(dataSource) {

    /**
     * The bean type maps to the dynamic item layout and the dynamic type to the plain one; the
     * view ids used during binding follow the same pairing.
     */
    override fun getItemLayoutId(viewType: Int): Int {
        return if (viewType == VIEW_TYPE_BEAN)
            R.layout.cshelf_view_component_swiper_dynamic_item
        else
            R.layout.cshelf_view_component_swiper_item

    }

    protected val VIEW_TYPE_BEAN = 1
    protected val VIEW_TYPE_DYNAMIC = 2

    /**
     * The type depends only on metadata.column, so every item in one adapter shares one type; 4.5
     * is compared exactly as a Double.
     */
    override fun getContentItemViewType(position: Int) = if (metadata.column == 4.5) VIEW_TYPE_DYNAMIC else VIEW_TYPE_BEAN

    override fun onBindContentItemViewHolder(contentViewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = contentViewHolder as BaseRecyclerViewAdapter.BaseRecyclerViewHolder
        val model = dataSource[position]
        val viewType = getContentItemViewType(position)
        if (viewType == VIEW_TYPE_DYNAMIC) {
            holder.getTextView(R.id.component_swiper_item_title).text = model.metadata.title
            holder.getTextView(R.id.component_swiper_item_title).setTextColor(model.metadata?.textColor.getAlphaColor(ColorDefaults.defaultAlpha()))
            ImageLoader5.displayImage(ImageUtils.toSmallUrlWithFormat(model.metadata.imageUrl, false), holder.getImageView(R.id.component_swiper_item_image))
        } else if (viewType == VIEW_TYPE_BEAN) {
            holder.getTextView(R.id.component_swiper_dynamic_item_title).text = model.metadata.title
            holder.getTextView(R.id.component_swiper_dynamic_item_desc).text = model.metadata.subtitle
            holder.getTextView(R.id.component_swiper_dynamic_item_title).setTextColor(model.metadata?.textColor.getAlphaColor(ColorDefaults.defaultAlpha()))
            // Reads the card width set in onCreateContentItemViewHolder, so the image view is
            // sized before its image is requested.
            updateImageViewSize(model, holder.itemView, holder.getImageView(R.id.component_swiper_dynamic_item_image))
            ImageLoader5.displayImage(ImageUtils.toSmallUrlWithFormat(model.metadata.imageUrl, false), holder.getImageView(R.id.component_swiper_dynamic_item_image))
        }
    }

    override fun onCreateContentItemViewHolder(group: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val holder = super.onCreateContentItemViewHolder(group, viewType)
        // The width is the screen width divided by the column count, truncated: a 1080 px screen
        // with column 4.5 gives 240 px cards, and the height fills the parent.
        val lp = RecyclerView.LayoutParams(((ScreenUtils.getScreenSize(group?.context).x * 1.0f) / metadata.column).toInt(), RecyclerView.LayoutParams.MATCH_PARENT)
        holder.itemView.layoutParams = lp
        return holder
    }

    fun updateImageViewSize(item: T, itemView: View, targetImageView: ImageView) {
        val lp = itemView.layoutParams
        // A scale of zero or less falls back to 1, which gives a square image.
        val scale = if (item.metadata.imageScale <= 0) 1F else item.metadata.imageScale
        // Usable width is the card width minus horizontal padding: 240 - 10 - 10 = 220, and a
        // scale of 1.5 then gives a height of 330.
        val w = (lp?.width ?: 0) - itemView.paddingLeft - itemView.paddingRight
        // A missing layout or a width at or below the padding leaves the image view's size
        // unchanged.
        if (w > 0) {
            val h = w * scale
            val imageLp = targetImageView.layoutParams
            imageLp?.width = w
            imageLp?.height = h.toInt()
            targetImageView.layoutParams = imageLp
        }
    }
}
