/*
 * Shows a list of DownloadItem rows, each with a title, a formatted size followed by the subtitle,
 * and a checkbox that appears only in manage mode. The caller passes in the list and replaces the
 * three listener lambdas; row taps, long presses and taps on the checkbox area each report the
 * bound position and item. Switching isManageMode rebinds every row, so the checkbox area and the
 * left line trade visibility. The adapter only reads selection state and never changes the list
 * itself.
 */
package app.core

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.quavivik.hsdownload.R
import com.quavivik.hsinterface.download.DownloadItem

class DownloadedAdapter : RecyclerView.Adapter<DownloadedAdapter.MyViewHolder> {

    var list: MutableList<DownloadItem> = mutableListOf()
    var isManageMode = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The listeners default to no-op lambdas, so rows can invoke them before the caller assigns
     * real handlers.
     */
    var mItemClickListener: (Int, DownloadItem) -> Unit = { _, _ -> }

    var mItemLongClickListener: (Int, DownloadItem) -> Unit = { _, _ -> }

    var mCheckBoxClickListener: (Int, DownloadItem) -> Unit = { _, _ -> }

    constructor(list: MutableList<DownloadItem>) : super() {
        this.list = list
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item: DownloadItem = list.get(position)
        holder?.mTitleView?.text = item.title
        // Four spaces separate the formatted size from the subtitle, for example "<size>
        // <subtitle>".
        holder?.mSubTitleView?.text = UnitUtils.formatFileSize(item.totalSize) + "    " + item.subtitle
        holder?.mCheckboxLayout?.visibility = if (isManageMode) View.VISIBLE else View.GONE
        // The checkbox only reflects item.isSelected, so the checkbox callback must change that
        // flag and notify the adapter for the tick to update.
        holder?.mCheckbox?.isChecked = item.isSelected
        holder?.mLeftLineView?.visibility = if (isManageMode) View.GONE else View.VISIBLE
        // The position captured here is the one from bind time, so callers that change the list
        // must notify the adapter before it is used again.
        holder?.mCheckboxLayout?.setOnClickListener({ v -> mCheckBoxClickListener(position, item) })
        holder?.itemView?.setOnClickListener({ v ->  mItemClickListener(position, item) })
        // Long press is only handled (and consumed) outside manage mode
        holder?.itemView?.setOnLongClickListener({ v ->
            if (!isManageMode) mItemLongClickListener(position, item)
            !isManageMode
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_download_manager, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class MyViewHolder : RecyclerView.ViewHolder {
        var mTitleView: TextView? = null
        var mSubTitleView: TextView? = null
        var mCheckbox: CheckBox? = null
        var mCheckboxLayout: View? = null
        var mLeftLineView: View? = null

        /**
         * The view is forced non-null with !!, so a null view throws before any child lookup runs.
         */
        constructor(view: View?) : super(view!!) {
            mCheckbox = view?.findView(R.id.download_checkbox)
            mCheckboxLayout = view?.findView(R.id.download_checkbox_layout)
            mTitleView = view?.findView(R.id.download_item_title)
            mSubTitleView = view?.findView(R.id.download_item_subtitle)
            mLeftLineView =  view?.findView(R.id.download_item_line_left)
        }

    }
}
