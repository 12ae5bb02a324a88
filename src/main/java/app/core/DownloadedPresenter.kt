/*
 * Shows a list of completed download items and handles selecting, manager mode and deleting them
 * for a DownloadedContract.View. onNeedData registers with HSDownloadHammer and EventBus2, and
 * onDestroy unregisters. It then runs AsyncTaskRunner.execute: the first block builds the
 * completed list and the second replaces dataList with it and tells the view. Deletions change
 * dataList and the view at once, while the stored items are deleted by a separate task. A
 * non-empty mTaskId limits the list to one task and closes the view once that list is empty;
 * status callbacks put newly completed items at the top.
 */
package app.core

import android.app.Activity
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import com.quavivik.hsdownload.R
import com.quavivik.hsinterface.download.DownloadItem
import com.quavivik.hsinterface.download.OnHSDownLoadListener
import kotlin.jvm.internal.Ref

class DownloadedPresenter(
        view: DownloadedContract.View?,
        var mTaskId: String?) :
        DownloadedContract.Presenter,
        OnHSDownLoadListener,
        HSEventBusListener {

    var view: DownloadedContract.View? = view
    /**
     * The view reads this same list through getMyList, and every position passed to the item
     * methods indexes into it, so each change here is paired with a matching view notification.
     */
    var dataList: MutableList<DownloadItem> = mutableListOf()
    /**
     * While true, item clicks toggle selection instead of opening the item, and a back press
     * leaves this mode instead of being passed on.
     */
    var managerMode = false

    var mContext: Activity? = null
    var mDownloadDelDialog: DownloadDelDialog? = null

    /**
     * True only for a non-null, non-empty id; this chooses between the one-task list and the list
     * of all items throughout the class.
     */
    private fun hasTaskId(): Boolean {
        return !TextUtils.isEmpty(mTaskId)
    }

    override fun onDestroy() {
        HSDownloadHammer.instance.unRegisterListener(this)
        EventBus2.instance.unregister(DownloadEventKeys.instance.downloadEvent(), this)
    }

    override fun onNeedData() {
        HSDownloadHammer.instance.registerListener(this)
        EventBus2.instance.register(DownloadEventKeys.instance.downloadEvent(), this)

        // Stays null when the view is not a Fragment. Long-press then does nothing, and tracking
        // calls and dialogs receive null.
        mContext = (view as? Fragment)?.activity
        var completeItems: List<DownloadItem> = mutableListOf()

        AsyncTaskRunner.execute({

            // get completed item list
            if (hasTaskId()) {
                // Only COMPLETED items are kept. The one-task list is sorted with
                // CompletedItemComparator and the full list with CompletedItemComparator2.
                completeItems = HSDownloadHammer.instance.queryDownloadItemsOfTask(mTaskId)
                        .filter { it.downloadStatus == DownloadItem.DownloadStatus.COMPLETED }
                        .sortedWith(CompletedItemComparator())
                        .toMutableList()
            } else {
                completeItems = HSDownloadHammer.instance.queryDownloadItems(null)
                        .filter { it.downloadStatus == DownloadItem.DownloadStatus.COMPLETED }
                        .sortedWith(CompletedItemComparator2())
                        .toMutableList()
            }

        }, {
            // The whole list is replaced, not merged, so items that are gone from storage also
            // leave the screen.
            dataList.clear()
            dataList.addAll(completeItems)
            view?.onDataLoaded()
        })

    }


    override fun toggleSelectItem(position: Int) {
        // Flips one flag, redraws that row, then refreshes the rest of the view through
        // onSelectItemChange.
        dataList[position].isSelected = !dataList[position].isSelected
        view?.onItemSelectChanged(position)
        onSelectItemChange()
    }


    override fun onItemClick(position: Int) {
        if (managerMode) {
            toggleSelectItem(position)
        } else {
            EventTracker2.getInstance()
                    .event(mContext, DownloadReport.instance.itemClickEvent())
                    .param(DownloadReport.instance.subtaskIdKey(), dataList[position].subtaskId)
                    .send()

            // With a task id, the item's scheme is passed through DownloadSchemeHelper.build with
            // the task and subtask parameter keys before it is opened; otherwise the stored scheme
            // is opened as is.
            if (hasTaskId()) {
                DownloadSchemeHelper.openScheme(mContext,
                        DownloadSchemeHelper.build(dataList[position].scheme,
                                SchemeParamKeys.instance.taskId(),
                                SchemeParamKeys.instance.subTaskId()))
            } else {
                DownloadSchemeHelper.openScheme(mContext, dataList[position].scheme)

            }
        }
    }

    override fun onItemLongClick(position: Int) {
        if (mContext == null) {
            return
        }
        // A menu with one entry, so any pick deletes the item at the position captured when the
        // long-press happened.
        var items = mutableListOf(mContext!!.resources.getString(R.string.download_long_press_delete))
        var listener = AdapterView.OnItemClickListener { parent: AdapterView<*>?,
                         view: View?,
                         index: Int,
                         id: Long -> onDelete(position) }
        ItemSelectDialog.showItems(mContext!!, items, listener)
    }

    override fun onCancel() {

        // Clears every selection so that the next manager session starts with nothing selected.
        managerMode = false
        for (item in dataList) {
            item.isSelected = false
        }
        view?.onExitManagerMode()

        EventTracker2.getInstance()
                .event(mContext, DownloadReport.instance.cancelManagerEvent())
                .send()
    }

    override fun toggleAllSelect() {

        val total = dataList.size
        val selectCount = dataList.filter { it.isSelected }.size
        // With 3 items all selected, every flag is cleared; with 2 of 3 selected, all become
        // selected. An empty list counts as all selected, but there is nothing to change.
        val isAllSelect = total == selectCount
        for (item in dataList) {
            item.isSelected = !isAllSelect
        }

        view?.onAllSelectChanged()

        // event tracking
        EventTracker2.getInstance()
                .event(mContext,
                        select(hasTaskId(),
                                DownloadReport.instance.selectAllEvent(),
                                DownloadReport.instance.unselectAllEvent()))
                .send()

        onSelectItemChange()
    }

    override fun onDelete(position: Int) {
        // Ignores positions past the end, such as one left over from a dialog after the list was
        // reloaded.
        if (position > dataList.size - 1) {
            return
        }

        var item = dataList[position]

        // The stored item is deleted by this task, while the list, the view and the toast are
        // updated right away without waiting for its result.
        AsyncTaskRunner.execute(DeleteItemTask(item), DeleteItemCallback.INSTANCE)

        // remove from datalist
        dataList.removeAt(position)

        // ui refresh
        view?.onItemRemoved(position)
        ToastUtils3.showToast(R.string.download_del_succeed)

        // event tracking
        EventTracker2.getInstance()
                .event(mContext,
                        select(hasTaskId(),
                                DownloadReport.instance.deleteEvent(),
                                DownloadReport.instance.deleteSingleEvent()))
                .param(DownloadReport.instance.subtaskIdKey(), item.subtaskId)
                .send()

        // Runs after the removal so that deleting the last item leaves manager mode.
        checkIsAllDeleted()

        onSelectItemChange()
    }

    override fun onDeleteSelected() {

        // event tracking
        val subTaskIdList = dataList.filter { it.isSelected }
                .map { it.subtaskId }
                .joinToString(",")

        // The selected subtask ids are sent as one comma-joined value, for example "a,b".
        EventTracker2.getInstance()
                .event(mContext,
                        select(hasTaskId(),
                                DownloadReport.instance.deleteEvent(),
                                DownloadReport.instance.deleteSelectedEvent()))
                .param(DownloadReport.instance.subtaskIdKey(), subTaskIdList)
                .send()

        val selectedItems = dataList.filter { it.isSelected }
        deleteSubtaskItems(selectedItems)
    }

    private fun deleteSubtaskItems(list: List<DownloadItem>) {
        // Each subtask is identified by its taskId and subtaskId together.
        val params = list.map { Pair(it.taskId, it.subtaskId) }


        AsyncTaskRunner.execute(DeleteSubtasksTask(params), DeleteSubtasksCallback.INSTANCE)

        // remove all
        dataList.removeAll(list)

        // ui refresh
        view?.onItemsRemoved()
        ToastUtils3.showToast(R.string.download_del_succeed)

        checkIsAllDeleted()

        onSelectItemChange()
    }

    private fun checkIsAllDeleted() {
        // An empty list always ends manager mode. Only the one-task screen closes itself; the
        // screen for all items stays open and empty.
        if (dataList.size == 0) {
            managerMode = false
            view?.onExitManagerMode()
            if (hasTaskId()) {
                view?.close()
            }
        }
    }

    /**
     * Clears leftover selections before entering manager mode so the first count shown is zero.
     */
    override fun onClickManager() {
        for (item in dataList) {
            item.isSelected = false
        }

        managerMode = true
        view?.onEnterManagerMode()

        onSelectItemChange()

        // Event tracking
        EventTracker2.getInstance()
                .event(mContext,
                        select(hasTaskId(),
                                DownloadReport.instance.manageEvent(),
                                DownloadReport.instance.manageTaskEvent()))
                .send()
    }


    override fun getMyList(): MutableList<DownloadItem> {
        return dataList
    }

    override fun onBackPressHandled(): Boolean {
        // The mode is read before onCancel resets it, so the result tells the caller whether this
        // press was used up.
        var ret = managerMode
        if (managerMode) {
            onCancel()
        }
        return ret
    }

    override fun isManageModel(): Boolean {
        return managerMode
    }

    override fun showDelDialog(position: Int) {
        // Confirms a single delete, so the dialog is set up with a count of 1.
        mDownloadDelDialog = DownloadDelDialog(mContext)
        mDownloadDelDialog?.setupDelView(1, { onDelete(position) })
        mDownloadDelDialog?.show()
    }

    override fun showDelSelectedDialog() {

        val itemCount = dataList.filter { it.isSelected }.size
        // No dialog opens when nothing is selected.
        if (itemCount <= 0) return

        mDownloadDelDialog = DownloadDelDialog(mContext)
        mDownloadDelDialog?.setupDelView(itemCount, { onDeleteSelected() })
        mDownloadDelDialog?.show()

    }


    override fun onAddNewCompleteDownloadItem(taskId: String?, subTaskId: String?) {

        // filled in by the background task
        val item = Ref.ObjectRef<DownloadItem?>()
        // The ObjectRef lets the task store the item it looks up for the callback to read. If it
        // stays null, nothing is inserted.
        item.element = null

        AsyncTaskRunner.execute(AddCompleteItemTask(item, taskId, subTaskId), {

            if (item.element != null) {
                // Inserted at index 0 so that the newest completed item appears first.
                dataList.add(0, item.element!!)
                view?.onItemInserted()
            }

        })
    }

    // only items that switched to completed are added
    override fun onDownloadItemStatusChanged(item: DownloadItem) {

        if (item.downloadStatus == DownloadItem.DownloadStatus.COMPLETED) {

            // contains relies on DownloadItem equality to avoid adding an item that is already
            // shown.
            if (!dataList.contains(item)) {
                // add to completed list
                onAddNewCompleteDownloadItem(item.taskId, item.subtaskId)
            }

        }

    }

    /**
     * Progress is ignored because this list holds only completed items.
     */
    override fun onDownloadingProgressChanged(item: DownloadItem, speed: Float) {
    }

    override fun onSelectItemChange() {
        view?.updateView()
    }

    override fun onReceiveMsg(name: String, action: String, params: Map<String, String>) {

        // Any other event name is ignored, and a matching one reloads the whole list through
        // onNeedData.
        if (name == DownloadEventKeys.instance.downloadEvent()) {
            onNeedData()
        }

    }


}
