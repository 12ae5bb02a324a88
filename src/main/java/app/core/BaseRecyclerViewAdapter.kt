/*
 * Builds view holders for a loading-more list adapter: subclasses give a layout id for each view
 * type, which is inflated into a BaseRecyclerViewHolder. Each bound item view gets a click handler
 * that passes the view, its position and its data item to itemClickListener. The holder caches
 * child views by id, so repeated lookups skip findViewById.
 */
package app.core

import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.hsrecycleview.SwipeRefreshRecyclerViewBase

abstract class BaseRecyclerViewAdapter<T>(dataSource: List<T>? = listOf()) : SwipeRefreshRecyclerViewBase.LoadingMoreAdapter<T>() {

    var itemClickListener: OnItemClickListener<in T>? = null

    /**
     * The constructor argument goes into the superclass's dataSource, which getItemData indexes;
     * leaving it out gives an empty list.
     */
    init {
        this.dataSource = dataSource
    }


    override fun onBindContentItemViewHolder(contentViewHolder: RecyclerView.ViewHolder, position: Int) {

        // Each bind replaces any listener left on a recycled view and uses this bind's position;
        // with a null itemClickListener the click does nothing.
        contentViewHolder.itemView.setOnClickListener {
            itemClickListener?.onItemClick(it, position, getItemData(position))
        }
    }


    override fun onCreateContentItemViewHolder(parent: ViewGroup?, contentViewType: Int): RecyclerView.ViewHolder {

        return onCreateContentItemViewHolderFromLayoutID(parent, getItemLayoutId(contentViewType))
    }

    protected fun onCreateContentItemViewHolderFromLayoutID(parent: ViewGroup?, layoutResId: Int)
            = createDefaultViewHolder(parent, layoutResId)

    private fun createDefaultViewHolder(parent: ViewGroup?, layoutResId: Int) =
            BaseRecyclerViewHolder(
                    getItemView(parent, layoutResId))

    protected fun getItemView(parent: ViewGroup?, layoutResId: Int): View? =
            LayoutInflater.from(parent?.context).inflate(layoutResId, parent, false)


    fun getItemData(position: Int): T {
        return dataSource[position]
    }


    abstract fun getItemLayoutId(viewType: Int): Int

    /**
     * View holder that caches child views looked up by id.
     */
    class BaseRecyclerViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {

        private val views = SparseArray<View>()


        fun <T : View> findView(viewId: Int): T {
            // A missing id caches null, which SparseArray.get treats as absent, so that search
            // repeats on every call.
            var view = views.get(viewId)
            if (view == null) {
                view = itemView?.findViewById(viewId)
                views.put(viewId, view)
            }

            return view as T
        }

        fun getTextView(viewId: Int) = findView<TextView>(viewId)

        fun getImageView(viewId: Int) = findView<ImageView>(viewId)
    }

}
