/*
 * Builds and drives a popup that lists play-list items with checkboxes so the user can pick which
 * ones to download. createView inflates the layout, attaches the inner adapter, which keeps the
 * selection in a map keyed by item, and wires the close, select-all and download buttons. show
 * loads the items, clears earlier picks and then displays the popup. If createView has not run,
 * mAdapter is null and the adapter calls in show do nothing. Every selection change goes through
 * updateSelectText, which recomputes the count, the total media size, the download button state
 * and the select-all label.
 */
package app.core

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.hsrecycleview.HeaderFooterRecyclerView
import com.quavivik.hssubtask.R

/**
* 展示下载选集列表的PopupWindow的Controller
* */
class ListeningDownloadController(context: Context) : PopupController(context) {
    private var mDownloadImageView: ImageView? = null
    private var mHeaderFooterRecyclerView: HeaderFooterRecyclerView? = null
    private var mSelectAllTextView: TextView? = null
    private var mLayoutManager: LinearLayoutManager? = null
    private var mSelectTextView: TextView? = null
    private var mAdapter: Adapter? = null
    /**
     * The default ignores its argument. show replaces it each time, and the code only ever calls
     * it with true, after the download items have been added.
     */
    private var mDismissCallback = { isDownload: Boolean -> }

    override fun createView(): View {
        val contentView: View = LayoutInflater.from(context).inflate(R.layout.view_listening_donwload_pw, null, false)
        mHeaderFooterRecyclerView = contentView.findViewById<View>(R.id.recycler_view) as HeaderFooterRecyclerView
        mSelectTextView = contentView.findViewById<View>(R.id.listening_download_select_text) as TextView
        mSelectAllTextView = contentView.findViewById<View>(R.id.listening_download_bt_select_all) as TextView
        mDownloadImageView = contentView.findViewById<View>(R.id.listening_download_bt_select_download) as ImageView
        //初始化整体展示的recycleview
        mAdapter = Adapter()
        mLayoutManager = LinearLayoutManager(context)
        mLayoutManager?.setOrientation(LinearLayoutManager.VERTICAL)
        mHeaderFooterRecyclerView?.setLayoutManager(mLayoutManager)
        mHeaderFooterRecyclerView?.setAdapter(mAdapter)

        // Closing reports the event and dismisses without calling mDismissCallback.
        contentView.findViewById<View>(R.id.listening_download_bt_close)!!.setOnClickListener { v ->
            //上报
            val param = ListeningDownloadEvent.closeEvent()
            ShareReporter.getInstance().create(v.context, param).report()
            dismiss()
        }
        // 内容区域的点击不做处理
        contentView.findViewById<View>(R.id.body)!!.setOnClickListener { }
        // The adapter has already toggled the row's selection before this runs, so this only
        // refreshes the summary; position and item are unused.
        mAdapter?.mItemClickListener = { p, pi ->
            updateSelectText()
        }
        mDownloadImageView?.setOnClickListener { v ->
            //上报
            val selectItemList: List<PlayListItem> = mAdapter?.getSelectItemList() ?: emptyList()
            // Ids are joined with the default ", " separator, so two picks with ids a and b report
            // "a, b".
            val ids = selectItemList.map { it.subtask.id }.joinToString(transform = { it })
            val param = ListeningDownloadEvent.downloadEvent()
            ShareReporter.getInstance().create(v.context, param).addParam("subtaskid", ids).report()

            //执行下载
            mDownloadImageView?.setEnabled(false)
            AsyncTaskRunner.execute(Runnable {
                // The selection is read again here, not taken from the list built for reporting,
                // and each subtask becomes one download item.
                HSDownloadHammer.instance.addDownloadItems(mAdapter?.getSelectItemList()?.map { return@map ListeningAudioPlayItemHelper.INSTANCE.buildDownloadItem(it.subtask) })
            }, Runnable {
                // Completion path: toast, dismiss, tell the caller true, then re-enable the button
                // for the next show.
                ToastUtil.showToast(R.string.download_toast_add_download_success)
                dismiss()
                mDismissCallback(true)
                mDownloadImageView?.setEnabled(true)
            })

        }

        mSelectAllTextView?.setOnClickListener { v ->
            if (TextUtils.equals(mSelectAllTextView?.getText(), context.getString(R.string.download_all_select))) {
                mAdapter?.selectAll()
                mSelectAllTextView?.setText(context.getString(R.string.download_all_unselect))
            } else {
                mAdapter?.unSelectAll()
                mSelectAllTextView?.setText(context.getString(R.string.download_all_select))
            }
            updateSelectText()

        }
        return contentView
    }

    fun show(view: View, items: List<PlayListItem>?, changeCallback: (Boolean) -> Unit) {
        // For a null or empty list nothing is shown and the previous callback is kept.
        if (ListUtils.isEmpty(items)) {
            return
        }

        // The data source must be set before cleanLastState, because updateSelectText compares the
        // count with dataSource.size.
        mAdapter?.dataSource = items
        cleanLastState() //清空当前选中状态,更新按钮文字
        //刷新
        mAdapter?.notifyDataSetChanged()
        this.mDismissCallback = changeCallback
        showView(view)
    }

    /**
     * 清空上一次的选中状态
     */
    private fun cleanLastState() {
        mAdapter?.cleanAll()
        mSelectAllTextView?.setText(context.getString(R.string.download_all_select))
        // updateSelectText below sets clickability again from the count, which is zero here.
        mDownloadImageView?.setClickable(false)
        updateSelectText()
    }

    /**
     * 根据选中个数和总个数，更新下载按钮和文字
     */
    private fun updateSelectText() {
        var selectCount = 0
        mAdapter?.let { adapter ->
            selectCount = adapter.getSelectCount()
            mSelectTextView?.let { tv ->
                tv.text = Html.fromHtml(context.getString(R.string.download_trash_text, selectCount, UnitUtils.formatFileSize(adapter.getSelectItemList().sumBy {
                    var sum = 0L
                    it.subtask.cmsMedia.forEach { m ->
                        sum += m.size
                    }
                    return@sumBy sum.toInt()
                }.toLong()))
                )
            }

            // The green icon and clickability track whether anything is picked.
            if (selectCount > 0) {
                mDownloadImageView?.setImageResource(R.drawable.download_icon_download_green)

                mDownloadImageView?.setClickable(true)
            } else {
                mDownloadImageView?.setImageResource(R.drawable.download_icon_download_green_disable)
                mDownloadImageView?.setClickable(false)
            }
            // When every item is picked, the label offers "unselect all"; otherwise it offers
            // "select all".
            if (selectCount == adapter.dataSource.size) {
                mSelectAllTextView?.setText(context.getString(R.string.download_all_unselect))
            } else {
                mSelectAllTextView?.setText(context.getString(R.string.download_all_select))
            }
        }
    }


    private inner class Adapter : BaseRecyclerViewAdapter<PlayListItem>() {
        override fun getItemLayoutId(viewType: Int): Int {
            return R.layout.view_listening_donwload_item
        }
        /**
         * Invoked after each row toggle with the bind-time position and item.
         */
        var mItemClickListener: (position: Int, item: PlayListItem) -> Unit =
                { p: Int, pi: PlayListItem -> }
        //选中状态
        val mSelectItems: HashMap<PlayListItem, Boolean> = HashMap()
        /**
         * The subtitle is the item's total media size, two tabs, then the parent task title.
         */
        override fun onBindContentItemViewHolder(contentViewHolder: RecyclerView.ViewHolder, position: Int) {
            super.onBindContentItemViewHolder(contentViewHolder, position)
            val holder = MyViewHolder(contentViewHolder as BaseRecyclerViewAdapter.BaseRecyclerViewHolder)
            val item: PlayListItem = getItemData(position)
            holder.mTitleView?.setText(item.subtask.title)
            holder.mSubTitleView?.setText(
                    UnitUtils.formatFileSize(item.subtask.cmsMedia.sumBy {
                        return@sumBy it.size.toInt()
                    }.toLong()) + "\t\t" + item.subtask.task.title)
            holder.mCheckbox?.setChecked(isSelected(item))
            //选中回调
            val selectAction: () -> Unit = {
                val toSelect: Boolean = !isSelected(item)
                mSelectItems.put(item, toSelect)
                holder.mCheckbox?.setChecked(toSelect)
            }
            // The checkbox area and the whole row both toggle. The toggle writes the map and sets
            // the checkbox directly, without notifying the adapter.
            holder.mCheckboxLayout?.setOnClickListener {
                selectAction.invoke()
                mItemClickListener(position, item)
            }

            contentViewHolder.itemView.setOnClickListener {
                selectAction.invoke()
                mItemClickListener(position, item)
            }
        }

        /**
         * An item missing from the map counts as unselected, the same as a stored false.
         */
        private fun isSelected(item: PlayListItem): Boolean {
            if (mSelectItems.containsKey(item)) {
                val ao = mSelectItems.get(item)
                return ao!!
            }
            return false
        }

        inner class MyViewHolder(holder: BaseRecyclerViewAdapter.BaseRecyclerViewHolder) {
            var mCheckbox: CheckBox? = holder.findView<CheckBox>(R.id.download_checkbox)
            var mCheckboxLayout: View? = holder.findView<View>(R.id.download_checkbox_layout)
            var mTitleView: TextView? = holder.findView<TextView>(R.id.download_item_title)
            var mSubTitleView: TextView? = holder.findView<TextView>(R.id.download_item_subtitle)
        }

        fun getSelectCount(): Int {
            // Only true entries count, because toggling off stores false rather than removing the
            // key.
            return mSelectItems.filter { entry -> entry.value }.size
        }

        fun getSelectItemList(): List<PlayListItem> {
            // Keys come out in HashMap order, not list order.
            return mSelectItems.filter { entry -> entry.value }.keys.toList()
        }

        fun selectAll() {
            // Marks every current item and rebinds so the checkboxes show it.
            for (item in dataSource) {
                mSelectItems.put(item, true)
            }
            notifyDataSetChanged()
        }

        fun unSelectAll() {
            // Clearing the map unselects all, and the rebind unchecks the rows.
            cleanAll()
            notifyDataSetChanged()
        }

        fun cleanAll() {
            // This does not notify the adapter; callers refresh the rows themselves.
            mSelectItems.clear()
        }
    }

}
