/*
 * Maps each shelf data model in the list to a view type, a layout and a bound component view for a
 * RecyclerView. getContentItemViewType picks a type from the model's class; for grid models it
 * uses the template of the first entry in the grid's body floor. getItemLayoutId turns that type
 * into a layout. onBindContentItemViewHolder works out the type again for the same position, finds
 * the component view, gives it its model and attaches the BI listener and a click callback. Click
 * callbacks read the holder's position when the click happens, so removeItem can drop rows without
 * rebinding the rest.
 */
package app.core

import android.support.v7.widget.RecyclerView
import android.view.View

import com.quavivik.cshelf.R
import com.quavivik.cshelf.data.model.BaseJsonModel
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.data.model.FrameCarouselModel
import com.quavivik.cshelf.data.model.FrameGridModel
import com.quavivik.cshelf.data.model.FrameListItemWrapModel
import com.quavivik.cshelf.data.model.FrameListModel
import com.quavivik.cshelf.data.model.FrameSeparatorModel
import com.quavivik.cshelf.data.model.FrameSwiperModel
import app.core.BiEventListener as CShelfBIEventListener
import com.quavivik.cshelf.view.ComponentBannerView
import com.quavivik.cshelf.view.ComponentBeanView
import com.quavivik.cshelf.view.ComponentBrickView
import com.quavivik.cshelf.view.ComponentDividerView
import com.quavivik.cshelf.view.ComponentListItemWrapView
import com.quavivik.cshelf.view.ComponentListView
import com.quavivik.cshelf.view.ComponentSwiperView
import com.quavivik.cshelf.view.ComponentTofuView
import app.core.ElementClickListener
import com.quavivik.cshelf.view.listener.ICShelfViewAdapterCallback
import app.core.BaseRecyclerViewAdapter

import java.io.Serializable

/**
 * CShelf 组件列表的基础 Adapter，按数据模型类型选择对应的组件视图
 *
 */
open class CShelfComponentsAdapter(dataSource: List<Serializable>?, mCShelfBIEventListener: CShelfBIEventListener, mElementClickListener: ICShelfViewAdapterCallback) :
        BaseRecyclerViewAdapter<Serializable>(dataSource) {

    /**
     * Read at each bind, so a new value reaches a component view only when its row is bound again.
     */
    var mCShelfBIEventListener: CShelfBIEventListener = mCShelfBIEventListener
    /**
     * ElementClickCallback reads this when a click happens, so assigning a new value also
     * redirects clicks from rows that are already bound.
     */
    var mElementClickListener: ICShelfViewAdapterCallback = mElementClickListener

    /**
     * getContentItemViewType, getItemLayoutId and the bind dispatch all use these view type
     * values; 0 is the fallback for models that match no class and has no bind branch.
     */
    protected val VIEW_TYPE_LIST_NULL: Int = 0
    protected val VIEW_TYPE_BANNER: Int = 1
    protected val VIEW_TYPE_BEAN: Int = 2
    protected val VIEW_TYPE_TOFU: Int = 3
    protected val VIEW_TYPE_LIST: Int = 4
    protected val VIEW_TYPE_LIST_ITEM: Int = 5
    protected val VIEW_TYPE_DIVIDER: Int = 6
    protected val VIEW_TYPE_BRICK: Int = 7
    protected val VIEW_TYPE_SWIPER: Int = 8

    /**
     * Any type without its own case, including VIEW_TYPE_LIST_NULL, gets the list item wrap
     * layout, so an unknown model still inflates a row that the bind step leaves without data.
     */
    override fun getItemLayoutId(viewType: Int): Int {
        return when (viewType) {
            VIEW_TYPE_BANNER -> R.layout.cshelf_view_item_banner
            VIEW_TYPE_BEAN -> R.layout.cshelf_view_item_bean
            VIEW_TYPE_TOFU -> R.layout.cshelf_view_item_tofu
            VIEW_TYPE_LIST -> R.layout.cshelf_view_item_list
            VIEW_TYPE_LIST_ITEM -> R.layout.cshelf_view_item_list_item_wrap
            VIEW_TYPE_DIVIDER -> R.layout.cshelf_view_item_divider
            VIEW_TYPE_BRICK -> R.layout.cshelf_view_item_brick
            VIEW_TYPE_SWIPER -> R.layout.cshelf_view_item_swiper
            else -> R.layout.cshelf_view_item_list_item_wrap
        }
    }

    override fun getContentItemViewType(position: Int): Int {
        val serializableData = dataSource[position]
        // The checks run in this order and the first matching class wins; a model of none of these
        // classes yields VIEW_TYPE_LIST_NULL.
        if (serializableData is FrameCarouselModel) {
            return VIEW_TYPE_BANNER
        } else if (serializableData is FrameGridModel) {
            val gridModel = dataSource[position] as FrameGridModel

            // 在 Grid 数据中找到对应模板的楼层，以其首项的模板决定视图类型
            val floorDataList: List<*> = try {
                // Any failure while reading the grid data falls back to an empty list, and an
                // empty list ends as the bean type.
                val gridDataList: List<*> = try {
                    gridModel.data as? List<*> ?: emptyList<Any>()
                } catch (e: Exception) {
                    e.printStackTrace()
                    emptyList<Any>()
                }
                if (gridDataList.isEmpty()) {
                    emptyList<Any>()
                } else {
                    val templateDataList: List<*> = try {
                        gridModel.data as? List<*> ?: emptyList<Any>()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        emptyList<Any>()
                    }
                    val floorModel = if (!templateDataList.isEmpty()) {
                        // Picks the first entry whose template is body and uses its data as the
                        // floor list. If an entry is not a BaseJsonModel, the cast throws, the
                        // outer catch turns this into an empty list, and the item renders as bean.
                        templateDataList.firstOrNull { CShelfTypes.Template.body == (it as BaseJsonModel).template } as BaseJsonModel?
                    } else {
                        null
                    }
                    // A body entry whose data is not a list, or no body entry at all, gives an
                    // empty floor list.
                    floorModel?.data as? List<*> ?: emptyList<Any>()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList<Any>()
            }

            // Floor entries are cast to BaseModel here, outside the try blocks, so they must be
            // BaseModel instances. Example: grid data [header entry, body entry with data [brick
            // model, …]] makes the template brick and the type VIEW_TYPE_BRICK; an empty floor
            // gives null and then the bean type.
            val tmpFloorTemplate = if (floorDataList.isEmpty()) null else (floorDataList.first() as BaseModel<*>).template

            return when (tmpFloorTemplate) {
                CShelfTypes.Template.bean -> VIEW_TYPE_BEAN
                CShelfTypes.Template.header -> VIEW_TYPE_TOFU
                CShelfTypes.Template.brick -> VIEW_TYPE_BRICK
                else -> VIEW_TYPE_BEAN
            }
        } else if (serializableData is FrameListModel) {
            return VIEW_TYPE_LIST
        } else if (serializableData is FrameListItemWrapModel) {
            return VIEW_TYPE_LIST_ITEM
        } else if (serializableData is FrameSeparatorModel) {
            return VIEW_TYPE_DIVIDER
        } else if (serializableData is FrameSwiperModel) {
            return VIEW_TYPE_SWIPER
        }
        return VIEW_TYPE_LIST_NULL
    }

    override fun onBindContentItemViewHolder(contentViewHolder: RecyclerView.ViewHolder, position: Int) {
        // 这里应当根据特定的holder的实现，在需要绑定数据的时候进行绑定
        val cachedViewHolder = contentViewHolder as BaseRecyclerViewAdapter.BaseRecyclerViewHolder
        // The type is derived again from the current data, so the item at this position must keep
        // its model class between holder creation and binding, or the findView cast below can
        // fail.
        val viewType = getContentItemViewType(position)
        if (viewType == VIEW_TYPE_BANNER) {
            val view = cachedViewHolder.findView(R.id.view_item_cshelf_banner) as ComponentBannerView
            // Each model is passed with a safe cast, so a model of another class reaches setupData
            // as null rather than throwing.
            view.setupData(getItemData(position) as? FrameCarouselModel)
            view.mCShelfBIEventListener = mCShelfBIEventListener
            // The callback asks the holder for its position at click time, so items shifted by a
            // removal report where they are now.
            view.mElementClickListener = ElementClickCallback(cachedViewHolder)
        } else if (viewType == VIEW_TYPE_BEAN) {
            val view = cachedViewHolder.findView(R.id.view_item_cshelf_bean) as ComponentBeanView
            view.setupData(getItemData(position) as? FrameGridModel)
            view.mCShelfBIEventListener = mCShelfBIEventListener
            view.mElementClickListener = ElementClickCallback(cachedViewHolder)
        } else if (viewType == VIEW_TYPE_TOFU) {
            val view = cachedViewHolder.findView(R.id.view_item_cshelf_tofu) as ComponentTofuView
            view.setupData(getItemData(position) as? FrameGridModel)
            view.mCShelfBIEventListener = mCShelfBIEventListener
            view.mElementClickListener = ElementClickCallback(cachedViewHolder)
        } else if (viewType == VIEW_TYPE_BRICK){
             val view = cachedViewHolder.findView(R.id.view_item_cshelf_brick) as ComponentBrickView<*, *>
            view.setupData(getItemData(position) as? FrameGridModel)
            view.mCShelfBIEventListener = mCShelfBIEventListener
            view.mElementClickListener = ElementClickCallback(cachedViewHolder)
        } else if (viewType == VIEW_TYPE_LIST) {
            val view = cachedViewHolder.findView(R.id.view_item_cshelf_list) as ComponentListView
            view.setupData(getItemData(position) as? FrameListModel)
            view.mCShelfBIEventListener = mCShelfBIEventListener
            view.mElementClickListener = ElementClickCallback(cachedViewHolder)
        } else if (viewType == VIEW_TYPE_LIST_ITEM) {
            val view = cachedViewHolder.findView(R.id.view_item_cshelf_list_item_wrap) as ComponentListItemWrapView
            view.setupData(getItemData(position) as? FrameListItemWrapModel)
            view.mCShelfBIEventListener = mCShelfBIEventListener
            view.mElementClickListener = ElementClickCallback(cachedViewHolder)
        } else if (viewType == VIEW_TYPE_DIVIDER) {
            (cachedViewHolder.findView(R.id.view_item_cshelf_divider) as ComponentDividerView).setupData(getItemData(position) as? FrameSeparatorModel)
        } else if (viewType == VIEW_TYPE_SWIPER) {
            val view = cachedViewHolder.findView(R.id.view_item_cshelf_swiper) as ComponentSwiperView
            view.setupData(getItemData(position) as? FrameSwiperModel)
            view.mCShelfBIEventListener = mCShelfBIEventListener
            view.mElementClickListener = ElementClickCallback(cachedViewHolder)
        }
    }

    /**
     * 删除某项
     */
    public fun removeItem(position: Int) {
        // The list changes before notifyItemRemoved so the RecyclerView sees the new size. An
        // index outside the list throws from removeAt, and a null dataSource skips the removal but
        // still sends the notification.
        dataSource?.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * item事件监听回调
     */
    inner class ElementClickCallback(var holder: RecyclerView.ViewHolder) : ElementClickListener {
        override fun onElementClick(elementView: View, elementData: BaseModel<*>?, template: String): Boolean {
            // adapterPosition is NO_POSITION (-1) when the holder is no longer tied to an item,
            // and that value is passed on as is; the adapter callback's Boolean is returned
            // unchanged.
            return mElementClickListener.onElementClick(elementView, elementData, template, holder.adapterPosition)
        }
    }
}
