/*
 * Declares the two sides of the completed-downloads screen. The presenter takes the user's taps,
 * long presses, back presses and delete requests, and it holds the item list. The view is told
 * afterwards what changed: one position, all items, or the whole screen.
 */
package app.core

import com.quavivik.hsbase.mvp.IMVPView
import com.quavivik.hsinterface.download.DownloadItem

/** The completed-downloads page and its presenter. */
interface DownloadedContract {

    interface View : IMVPView<Presenter> {
        fun onDataLoaded()
        fun onItemSelectChanged(position: Int)
        fun onAllSelectChanged()
        fun onItemRemoved(position: Int)
        fun onItemsRemoved()
        fun onItemInserted()
        fun onEnterManagerMode()
        fun onExitManagerMode()
        fun updateView()
    }

    interface Presenter : ILifecyclePresenter {
        fun toggleSelectItem(position: Int)
        fun onItemClick(position: Int)
        fun onItemLongClick(position: Int)
        fun onCancel()
        fun toggleAllSelect()
        fun onDelete(position: Int)
        fun onDeleteSelected()
        fun onClickManager()
        fun getMyList(): MutableList<DownloadItem>
        fun onBackPressHandled(): Boolean
        fun isManageModel(): Boolean
        fun showDelDialog(position: Int)
        fun showDelSelectedDialog()
        /**
         * Both ids may be null; AddCompleteItemTask reads one item by the same pair.
         */
        fun onAddNewCompleteDownloadItem(taskId: String?, subTaskId: String?)
        fun onSelectItemChange()
    }
}
