/*
 * Manages a queue of download items in which at most one item is handed to HSDownloadItemManager
 * at a time, while an in-memory list mirrors the rows kept by DownloadDataHelper. Public calls
 * (add, start, pause, delete, query) change item status, save it and notify listeners, then call
 * autoStartDownload to hand the next PENDING item to the manager when nothing is running. The
 * manager reports back through the DownloadItemListener callbacks, which set the final status and
 * start the next item. A stored flag, set by autoStartDownload and cleared by exit, lets the next
 * instance pause items left DOWNLOADING or PENDING after an unclean shutdown. Every state-changing
 * method locks this instance.
 */
package app.core

import com.quavivik.hsdownload.R
import com.quavivik.hsinterface.download.DownloadItem

class HSDownloadImpl : AbsListenerManager<DownloadListener2, DownloadItem, Float>(), IHSDownload, DownloadItemListener {

    /**
     * Cache of the stored items in insertion order; that order decides which PENDING item
     * autoStartDownload picks first. Items are matched with ==, so lookups depend on how
     * DownloadItem defines equality.
     */
    private val itemList = mutableListOf<DownloadItem>()
    private val ACTION_TYPE_PROCESS = 1
    private val ACTION_TYPE_STATUS_CHANGE = 2
    /**
     * True while a queue run may be active: autoStartDownload sets it and only exit clears it, so
     * finding it true at startup means exit was not reached.
     */
    private val KEY_EXIT_EXCEPTION = "key_exit_exception"

    init {
        // Registering first means callbacks for the running item reach this instance before the
        // background pause below runs.
        HSDownloadItemManager.registerListener(this)
        if (AppContext2.getBoolean(KEY_EXIT_EXCEPTION, false)) {
            // The pause runs off the calling thread; because the target method is @Synchronized,
            // it waits for any locked call already in progress.
            AsyncTaskRunner.execute {
                pausePreDownloadingItemsException()
            }
        }
    }

    /**
     * 因为异常退出，前一次状态下载中的任务全部停止，但还是执行状态
     */
    @Synchronized
    private fun pausePreDownloadingItemsException() {
        // getAllReadyItems fills the empty cache from storage first, so this sees the statuses
        // saved by the previous run.
        pauseDownloadItems(getAllReadyItems())
    }

    override fun onActionNotified(listener: DownloadListener2, actionType: Int, item: DownloadItem?, speed: Float?, vararg args: Any) {
        if (item == null) {
            return
        }

        // A status change is delivered through onDownloadItemStatusChanged with the item's new state.
        if (actionType == ACTION_TYPE_PROCESS) {
            // Action 1 carries a status update with a cloned item and no speed; action 2 carries a
            // speed and is ignored when the speed is null.
            Logger.log("onActionNotified actionType = $actionType, item = $item")
            listener.onDownloadItemStatusChanged(item)
        } else if (actionType == ACTION_TYPE_STATUS_CHANGE) {
            speed?.let {
                listener.onDownloadingProgressChanged(item, speed)
            }
        }
    }

    override fun getDownloadFilePath(taskId: String?, subTaskId: String?, url: String?): String? {
        // A null in any of the three ids yields null rather than a path.
        if (taskId == null || subTaskId == null || url == null) {
            return null
        }

        return DownloadFileHelper.buildDownloadFilePath(taskId, subTaskId, url)
    }

    /**
     * 为了保证无下载任务的时候，能够启动其余的下载，否则就停留在失败状态
     */
    @Synchronized
    override fun onDownloadFailure(item: DownloadItem?, errorCode: Int) {
        Logger.log("downloadItem = $item")

        // Callbacks for items that are not in the cache are ignored, so the toast, save and
        // tracking happen only for items this queue owns.
        item?.let { downloadItem ->
            itemList.find {
                it == downloadItem
            }?.let { item ->
                ToastUtils2.show(AppContext.getInstance().context, R.string.download_subtask_failed)

                item.downloadStatus = DownloadItem.DownloadStatus.FAILED
                DownloadDataHelper.updateItem(item)
                notifyAllListener(ACTION_TYPE_PROCESS, item.deepClone())

                // Starting the next PENDING item here keeps the queue moving after a failure,
                // because the failed item no longer occupies the manager.
                autoStartDownload()

                EventTracker2.instance().event(AppContext.getInstance().context, TrackConstants.eventId())
                        .param(TrackConstants.keyStatus(), TrackConstants.failedStatus())
                        .param(TrackConstants.keySubtaskId(), downloadItem.subtaskId).report()
            }
        }
    }

    override fun onDownloadProgress(item: DownloadItem, speed: Float) {
        synchronized(this){
            // Progress only forwards the speed to listeners; it neither changes the status nor
            // writes to storage.
            item.let { downloadItem ->
                itemList.find {
                    it == downloadItem
                }?.let {
                    postAllListener(ACTION_TYPE_STATUS_CHANGE, downloadItem, speed)
                }
            }
        }
    }

    override fun onDownloadStart(item: DownloadItem) {
        synchronized(this){
            Logger.log("downloadItem = $item")

            item.let { downloadItem ->
                itemList.find {
                    it == downloadItem
                }?.let { item ->
                    item.downloadStatus = DownloadItem.DownloadStatus.DOWNLOADING
                    DownloadDataHelper.updateItem(item)
                    notifyAllListener(ACTION_TYPE_PROCESS, item.deepClone())
                }
            }
        }
    }

    override fun onDownloadSuccess(item: DownloadItem) {
        synchronized(this){
            Logger.log("downloadItem = $item")

            item.let { downloadItem ->
                itemList.find {
                    it == downloadItem
                }?.let { item ->
                    item.downloadStatus = DownloadItem.DownloadStatus.COMPLETED
                    DownloadDataHelper.updateItem(item)
                    notifyAllListener(ACTION_TYPE_PROCESS, item.deepClone())

                    // On success the next PENDING item is started, and a completed event with the
                    // subtask id is reported.
                    autoStartDownload()

                    EventTracker2.instance().event(AppContext.getInstance().context, TrackConstants.eventId())
                            .param(TrackConstants.keyStatus(), TrackConstants.completedStatus())
                            .param(TrackConstants.keySubtaskId(), downloadItem.subtaskId).report()
                }
            }
        }
    }

    override fun onDownloadPause(item: DownloadItem, errorCode:Int) {
        synchronized(this) {
            Logger.log("downloadItem = $item")

            item.let { downloadItem ->
                itemList.find {
                    it == downloadItem
                }?.let { item ->
                    item.downloadStatus = DownloadItem.DownloadStatus.PAUSE
                    DownloadDataHelper.updateItem(item)
                    notifyAllListener(ACTION_TYPE_PROCESS, item.deepClone())
                    // A normal pause also moves every DOWNLOADING or PENDING item to PAUSE, so the
                    // queue stops; any other reason leaves the rest queued and starts the next
                    // PENDING item.
                    if(errorCode == HSDownloadItemManager.PAUSE_REASON_NORMAL){
                        pauseDownloadItems(getAllReadyItems())
                    }else{
                        autoStartDownload()
                    }
                }
            }
        }
    }

    override fun onDownloadDelete(item: DownloadItem) {
        synchronized(this){
            // Reached after delDownloadItems asks the manager to delete an item, so the queue can
            // continue with the next PENDING item.
            autoStartDownload()
        }
    }

    @Synchronized
    override fun queryDownloadItem(taskId: String?, subTaskId: String?): DownloadItem? {
        if (taskId == null || subTaskId == null) {
            return null
        }

        // Returns the first match of the single pair, or null when nothing matches.
        val items = queryDownloadItems(listOf(taskId to subTaskId))
        return ListUtils.isEmpty(items).let {
            if (it) {
                null
            } else {
                items[0]
            }
        }
    }

    @Synchronized
    override fun queryDownloadItems(list: List<Pair<String, String>>?): List<DownloadItem> {
        if (list == null) {
            // A null list reloads the whole cache from storage; a list of pairs reloads only when
            // some requested pair is not cached.
            reloadItems()
        } else {
            checkNeedSyncDatabase(list)
        }

        if (list == null) {
            // Callers receive deepClone results, never the cached objects.
            return itemList.map {
                it.deepClone()
            }
        } else {
            return itemList.filter {
                list.any { pair ->
                    it.taskId == pair.first && it.subtaskId == pair.second
                }
            }.map {
                it.deepClone()
            }
        }
    }

    private fun checkNeedSyncDatabase(list: List<Pair<String, String>>){
        val items = list.map {
            // The probe items carry only the two ids, so the containsAll check depends on
            // DownloadItem equality comparing those fields.
            DownloadItem(it.first, it.second)
        }
        checkNeedSyncDatabaseItem(items)
    }

    private fun checkNeedSyncDatabaseItem(list: List<DownloadItem>){
        // Any one missing item triggers a full reload.
        if(!(itemList.containsAll(list))) reloadItems()
    }

    private fun reloadItems(){
        itemList.clear()
        itemList.addAll(DownloadDataHelper.getAllDownloadItems())
    }

    private fun getAllReadyItems(): List<DownloadItem> {
        if(itemList.isEmpty()){
            reloadItems()
        }
        // DOWNLOADING and PENDING both count as ready; PAUSE, FAILED and COMPLETED do not.
        return itemList.filter {
            (it.downloadStatus == DownloadItem.DownloadStatus.DOWNLOADING
                    || it.downloadStatus == DownloadItem.DownloadStatus.PENDING)
        }
    }

    @Synchronized
    override fun delDownloadItem(taskId: String?, subTaskId: String?) {
        if (taskId == null || subTaskId == null) {
            return
        }
        delDownloadItems(listOf(taskId to subTaskId))
    }

    @Synchronized
    override fun delDownloadItems(list: List<Pair<String, String>>?) {
        if (list == null) {
            return
        }
        checkNeedSyncDatabase(list)

        // Rows are deleted from storage and from the cache before the manager is told, so its
        // delete callback restarts the queue from the updated list.
        DownloadDataHelper.deleteItems(list)
        itemList.removeAll {
            list.any { pair ->
                it.taskId == pair.first && it.subtaskId == pair.second
            }
        }

        for (pair in list) {
            HSDownloadItemManager.delDownloadItem(pair.first, pair.second)
        }
    }

    @Synchronized
    override fun addDownloadItem(item: DownloadItem?) {
        if (item == null) {
            return
        }
        addDownloadItems(listOf(item))
    }

    override fun addDownloadItems(list: List<DownloadItem>?) {
        synchronized(this){
            Logger.log("addDownloadItems ...")

            list?.let {
                // Items already in the cache are skipped, so adding an existing item does not
                // reset its status.
                val needAddList =  it.filter { downloadItem ->
                    !itemList.contains(downloadItem)
                }
                for (downloadItem in needAddList) {
                    downloadItem.downloadStatus = DownloadItem.DownloadStatus.PENDING
                }
                // Storage is written before the cache and the notifications, so listeners never
                // see an item that has not been saved.
                DownloadDataHelper.addItems(needAddList)
                itemList.addAll(needAddList)
                for (downloadItem in needAddList) {
                    notifyAllListener(ACTION_TYPE_PROCESS, downloadItem)
                }
                autoStartDownload()
            }
        }
    }

    private fun autoStartDownload() {
        // Only one item runs at a time: when the manager reports a running download, nothing is
        // started.
        val isDownloading: Boolean = HSDownloadItemManager.isDownloading()
        AppContext2.setBoolean(KEY_EXIT_EXCEPTION, true)
        Logger.log("autoStartDownload ... $isDownloading")

        if (!isDownloading) {
            // For example, with cached items [A COMPLETED, B PENDING, C PENDING], B becomes
            // DOWNLOADING and is started, and C waits for the next callback.
            itemList.find {
                it.downloadStatus == DownloadItem.DownloadStatus.PENDING
            }?.let { item ->
                item.downloadStatus = DownloadItem.DownloadStatus.DOWNLOADING
                DownloadDataHelper.updateItem(item)
                HSDownloadItemManager.startDownloadItem(item)
            }
        }
    }

    @Synchronized
    override fun startDownloadItem(item: DownloadItem?) {
        if (item == null) {
            return
        }
        startDownloadItems(listOf(item))
    }

    @Synchronized
    override fun pauseDownloadItems(list: List<DownloadItem>?) {
        if (list == null) {
            return
        }
        checkNeedSyncDatabaseItem(list)

        val downloadingItem = HSDownloadItemManager.getDownloadingItem()

        // When the running item is in the list, the rest are paused by a one-level recursive call,
        // which cannot enter this branch again because the running item is filtered out. The
        // running item only gets PAUSE later, through onDownloadPause.
        if (HSDownloadItemManager.isDownloading() && downloadingItem != null && list.contains(downloadingItem)) {
            pauseDownloadItems(list.filter {
                    it != downloadingItem
            })
            HSDownloadItemManager.pauseDownloadItem(downloadingItem, HSDownloadItemManager.PAUSE_REASON_NETWORK_UNUSABLE)
        } else {
            // For example, pausing [A running, B PENDING, C COMPLETED] pauses B in the recursive
            // call, skips C because it is finished, and asks the manager to stop A.
            val pauseList = itemList.filter {
                list.contains(it) &&
                        (it.downloadStatus == DownloadItem.DownloadStatus.DOWNLOADING
                        || it.downloadStatus == DownloadItem.DownloadStatus.PENDING)
            }
            for (downloadItem in pauseList) {
                downloadItem.downloadStatus = DownloadItem.DownloadStatus.PAUSE
            }
            DownloadDataHelper.updateItems(pauseList)
            for (downloadItem in pauseList) {
                notifyAllListener(ACTION_TYPE_PROCESS, downloadItem)
            }
        }
    }

    @Synchronized
    override fun pauseDownloadItem(item: DownloadItem?) {
        if (item == null) {
            return
        }
        pauseDownloadItems(listOf(item))
    }

    @Synchronized
    override fun startDownloadItems(list: List<DownloadItem>?) {
        if(list==null){
            return
        }
        checkNeedSyncDatabaseItem(list)

        // Only PAUSE and FAILED items move back to PENDING, so a start request for a DOWNLOADING
        // or COMPLETED item changes nothing.
        val waitingStartList= itemList.filter { downloadItem ->
            list.contains(downloadItem) && ( downloadItem.downloadStatus == DownloadItem.DownloadStatus.PAUSE
                    ||downloadItem.downloadStatus == DownloadItem.DownloadStatus.FAILED)
        }
        for (item in waitingStartList) {
            item.downloadStatus = DownloadItem.DownloadStatus.PENDING
        }
        DownloadDataHelper.updateItems(waitingStartList)
        for (item in waitingStartList) {
            notifyAllListener(ACTION_TYPE_PROCESS, item)
        }
        autoStartDownload()
    }

    @Synchronized
    override fun exit() {
        // Ready items are paused before the flag is cleared, so a clean exit leaves no DOWNLOADING
        // or PENDING rows and the next instance skips the startup pause.
        pauseDownloadItems(getAllReadyItems())
        AppContext2.setBoolean(KEY_EXIT_EXCEPTION, false)
    }

    @Synchronized
    override fun deleteDownloadItemsOfTask(taskId: String?) {
        // Reads the task's items from storage, bypassing the cache, and deletes only the COMPLETED
        // ones, so unfinished items of the task remain.
        queryDownloadItemsOfTask(taskId).filter {
            it.downloadStatus == DownloadItem.DownloadStatus.COMPLETED
        }.map {
            // The !! assertions throw if a stored completed item has a null task or subtask id.
            it.taskId!! to it.subtaskId!!
        }.let {
            delDownloadItems(it)
        }
    }

    @Synchronized
    override fun queryDownloadItemsOfTask(taskId: String?): List<DownloadItem> {
        if(taskId==null){
            // A null task id yields an empty list instead of a storage query.
            return listOf()
        }
        return DownloadDataHelper.getDownloadItemsOfTask(taskId)
    }

    @Synchronized
    override fun queryDownloadTasks(): List<DownloadItem> {
        return DownloadDataHelper.getDownloadTasks()
    }
}
