/*
 * Downloads one item at a time. It first fetches a per-subtask API JSON file, parses it into a
 * list of media files, and then downloads those files one by one through DownloadTaskManager, with
 * this object as the callback. The current item, its file list, the busy flag and the speed
 * calculator are shared by every callback. clearDownloadingItem resets them on success, failure,
 * pause and delete. Each step after the start waits for an asynchronous network check, and an
 * unusable network pauses the current item. Listeners receive deep clones, so they never hold the
 * live item.
 */
package app.core

import com.quavivik.hsdownload.model.DownloadRes
import com.quavivik.hsdownload.model.DownloadResWrapper
import com.quavivik.hsinterface.download.DownloadItem
import com.squareup.okhttp.Headers
import java.io.File

/**
 * 任务（以及子任务）相关的下载管理项
 */
object HSDownloadItemManager : AbsListenerManager<DownloadItemListener, DownloadItem, Float>(), DownloadItemController {

    /**
     * Used as the pause reason when a pause notification carries no extra parameter.
     */
    val PAUSE_REASON_NETWORK_UNUSABLE = 1 // 网络不可用
    val PAUSE_REASON_NORMAL = 2
    /**
     * Action codes sent through notifyAllListener/postAllListener and mapped to listener methods
     * in onActionNotified.
     */
    private const val ACTION_TYPE_START = 1
    private const val ACTION_TYPE_SUCCESS = 2
    private const val ACTION_TYPE_PROCESS = 3
    private const val ACTION_TYPE_FAILED = 4
    private const val ACTION_TYPE_PAUSE = 5
    private const val ACTION_TYPE_DELETE = 6
    /**
     * While true, startDownloadItem ignores new items; they are not queued.
     */
    private var mIsDownloading = false
    private var downloadSpeedCalculator = DownloadSpeedCalculator(0)
    /**
     * Index 0 is always the API file (type "api") and parsed media entries are appended after it.
     * parseApiJson writes the API file size into index 0, so this order must hold.
     */
    private val mDownloadList = mutableListOf<DownloadRes.DownloadMediaItem>()
    /**
     * Built once on first use, so the token and user agent are read only at that moment and reused
     * for every later request.
     */
    private val mDownloadOption by lazy {
        HttpRequest2.RequestBuilder()
            .header("pragma-token", AppContext.getInstance().accessToken)
            .header("user-agent", AppContext.getInstance().userAgent)
            .build()
    }
    private var mDownloadItem: DownloadItem? = null

    fun isDownloading(): Boolean {
        return mIsDownloading
    }

    override fun onActionNotified(
        listener: DownloadItemListener,
        actionType: Int,
        data: DownloadItem?,
        speed: Float?,
        vararg params: Any
    ) {
        // A notification without an item is dropped.
        data?.run {
            if (actionType == ACTION_TYPE_START) {
                listener.onDownloadStart(this)
            } else if (actionType == ACTION_TYPE_SUCCESS) {
                listener.onDownloadSuccess(this)
            } else if (actionType == ACTION_TYPE_PROCESS) {
                // The bare return leaves the whole method, so a progress notification without a
                // speed is silently skipped.
                listener.onDownloadProgress(this, speed ?: return)
            } else if (actionType == ACTION_TYPE_FAILED) {
                listener.onDownloadFailure(this, -1)
            } else if (actionType == ACTION_TYPE_PAUSE) {
                // The first extra parameter, if any, is the reason; otherwise it falls back to
                // PAUSE_REASON_NETWORK_UNUSABLE.
                listener.onDownloadPause(this, selectLazy(params.isNotEmpty(), { params[0] as Int }, { PAUSE_REASON_NETWORK_UNUSABLE }))
            } else if (actionType == ACTION_TYPE_DELETE) {
                listener.onDownloadDelete(this)
            }
        }
    }

    override fun startDownloadItem(item: DownloadItem?) {
        Logger5.log("startDownloadItem ... ")
        item?.run {
            if (!mIsDownloading) {
                mDownloadItem = item
                mIsDownloading = true
                // Start is announced before the network check, so listeners hear it even if the
                // item is paused right after.
                notifyAllListener(ACTION_TYPE_START, mDownloadItem?.deepClone())
                startDownloadApiFileBeforeNetCheck(item)
            }
        }
    }

    override fun pauseDownloadItem(item: DownloadItem?, pauseReason: Int) {
        item?.run {
            // Only the item currently downloading can be paused, compared with DownloadItem's
            // equals.
            if (this == mDownloadItem) {
                // 删除任务管理中的对应任务
                DownloadTaskManager.instance.removeDownloadItem(mDownloadItem)
                //下载暂停
                postAllListener(ACTION_TYPE_PAUSE, mDownloadItem?.deepClone(), null, pauseReason)
                clearDownloadingItem()
            }
        }
    }

    override fun delDownloadItem(taskId: String?, subTaskId: String?) {
        if (taskId != null && subTaskId != null) {
            val apiUrl = getApiUrl(taskId, subTaskId)
            //当前任务等于正在下载的任务
            val isDownloadingItem: Boolean = (isDownloading() && taskId == mDownloadItem?.taskId && subTaskId == mDownloadItem?.subtaskId)
            //删除下载的文件
            val deleteFileList = mutableListOf<DownloadRes.DownloadMediaItem>()
            // For the active item, the in-memory list already holds the API entry plus any parsed
            // media. Otherwise the list is rebuilt from the saved API file.
            if (isDownloadingItem) {
                deleteFileList.addAll(mDownloadList)
            } else {
                val item = DownloadRes.DownloadMediaItem().apply { url = apiUrl }
                deleteFileList.add(item)
                // The result is ignored: if the API file is missing or unparsable, only the API
                // file path is deleted.
                parseApiJson(taskId, subTaskId, deleteFileList)
            }
            //正在下载时，需要中断正在下载的任务
            if (isDownloadingItem) {
                // The running task is removed and state cleared before files are deleted.
                DownloadTaskManager.instance.removeDownloadItem(mDownloadItem)
                clearDownloadingItem()
            }
            deleteFileList.forEach {
                FileUtils3.deleteFile(HSDownloadHammer.instance.getDownloadFilePath(taskId, subTaskId, it.url))
            }
            // The delete notice carries a new item holding only the two ids, not the stored state.
            notifyAllListener(ACTION_TYPE_DELETE, DownloadItem(taskId, subTaskId))
        }
    }

    override fun getDownloadingItem(): DownloadItem? {
        return mDownloadItem
    }

    override fun onDownloadStart(url: String?) {
        // Matching uses contains, so a callback url with extra text around the stored url still
        // counts; unrelated urls are ignored. The speed baseline restarts at zero for each file.
        mDownloadList.firstOrNull { url?.contains(it.url) == true } ?: return
        downloadSpeedCalculator = DownloadSpeedCalculator(0)
    }

    override fun onDownloadSuccess(url: String, file: File?, httpCode: Int, headers: Headers?) {
        //判断是否为当前下载任务
        val fileItem = mDownloadList.firstOrNull { url == it.url }
        if (fileItem != null) {
            fileItem.isDownloaded = true
            var downloadCount = 0
            mDownloadList.forEach {
                if (it.isDownloaded) {
                    downloadCount++
                }
            }
            Logger5.log("onDownloadSuccess " + " downloadCount = " + downloadCount)
            // downloadCount is taken before parsing adds the media. For example, with the API file
            // and three media, the count is 1 while the size becomes 4, so the next file is
            // requested. A parse failure fails the whole item.
            if ("api" == fileItem.type) {
                //解析资源地址
                parseCurrentApiJson().takeIf { it } ?: run {
                    downloadFailed()
                    return
                }
            }
            //保存已下载的状态
            saveDownloadedStatus(downloadCount)
            //下载完成检查
            if (downloadCount == mDownloadList.size) {
                // All entries, API file included, are marked downloaded.
                downloadSuccess()
            } else {
                downloadNextBeforeNetCheck()
            }
        } else {
            Logger5.log("url = " + "$" + " url " + mDownloadList.firstOrNull { url == it.url })
        }
    }

    override fun onDownloadFailure(url: String?, e: Exception?, httpCode: Int, headers: Headers?) {
        // Failures for urls outside the current list are ignored.
        mDownloadList.firstOrNull { url?.contains(it.url) == true } ?: return
        //下载失败
        Logger5.logError("onDownloadFailure" + " url = " + url + " taskId = " + mDownloadItem?.taskId + " subtaskId " + " = " + mDownloadItem?.subtaskId)
        downloadFailed()
    }

    override fun onDownloadProgress(url: String?, downloadBytes: Long, contentLength: Long, file: File?, httpCode: Int, headers: Headers?) {
        mDownloadList.firstOrNull { url?.contains(it.url) == true } ?: return
        // Works on a clone, so the saved downloadedSize is not changed. For example, 5000 saved
        // bytes plus 1200 reported for the current file shows listeners 6200.
        mDownloadItem?.deepClone()?.apply {
            downloadedSize += downloadBytes
            postAllListener(ACTION_TYPE_PROCESS, this, downloadSpeedCalculator.getSpeed(downloadBytes))
        }
    }

    /**
     * When the network is unusable, the pause runs via AsyncTaskRunner against whatever
     * mDownloadItem holds at that time.
     */
    private fun checkNetworkUsable(contine: () -> Unit) {
        HSDownloadHammer.instance.checkNetworkUsableAsync { usable ->
            usable.takeIf { it }?.run { contine.invoke() } ?: run {
                AsyncTaskRunner.execute {
                    pauseDownloadItem(mDownloadItem, PAUSE_REASON_NORMAL)
                }
            }
        }
    }

    private fun downloadNextBeforeNetCheck() = checkNetworkUsable { downloadNext() }

    private fun startDownloadApiFileBeforeNetCheck(item: DownloadItem) =
            checkNetworkUsable { downloadApiFileForItem(item) }

    /**
     * 清空暂存的下载项
     */
    private fun clearDownloadingItem() {
        mIsDownloading = false
        mDownloadItem = null
        downloadSpeedCalculator = DownloadSpeedCalculator(0)
        mDownloadList.clear()
    }

    private fun downloadSuccess() {
        // Cleared before the listeners hear of it, so that they can start the next item.
        val item = mDownloadItem?.deepClone()
        clearDownloadingItem()
        notifyAllListener(ACTION_TYPE_SUCCESS, item)
    }

    /**
     * 下载下一个文件
     */
    private fun downloadNext() {
        // Takes the first entry not yet downloaded, in list order; when none is left, the item
        // succeeds.
        mDownloadList.firstOrNull { !it.isDownloaded }
            ?.url?.let {
                val filePath = HSDownloadHammer.instance.getDownloadFilePath(mDownloadItem?.taskId, mDownloadItem?.subtaskId, it)
                // The path is force-unwrapped, so a null path throws here.
                DownloadTaskManager.instance.download(it, filePath!!, this@HSDownloadItemManager, mDownloadOption, mDownloadItem)
                return
            }
        //下载已完成
        downloadSuccess()
    }

    /**
     * 开始下载api
     */
    private fun downloadApiFileForItem(item: DownloadItem) {
        val apiUrl = getApiUrl(item.taskId, item.subtaskId)
        val filePath: String? = HSDownloadHammer.instance.getDownloadFilePath(item.taskId, item.subtaskId, apiUrl)
        //文件路径为空时，停止下载
        if (filePath == null) {
            downloadFailed()
            return
        }
        // Resets the list so the API entry sits at index 0 before parsing appends media.
        mDownloadList.clear()
        mDownloadList.add(DownloadRes.DownloadMediaItem().apply {
            this.url = apiUrl
            this.type = "api"
        })
        // If a usable API file is already on disk, it is not fetched again. Otherwise it is
        // downloaded, and onDownloadSuccess parses it when it arrives.
        if (parseCurrentApiJson()) {
            //解析成功时更新一下本地文件下载状态
            checkPreDownloadedFile()
            //文件下载
            downloadNextBeforeNetCheck()
        } else {
            //API下载
            DownloadTaskManager.instance.download(apiUrl, filePath, this@HSDownloadItemManager, mDownloadOption, mDownloadItem)
        }
    }

    private fun checkPreDownloadedFile() {
        mDownloadList.forEach {
            val path = HSDownloadHammer.instance.getDownloadFilePath(mDownloadItem?.taskId, mDownloadItem?.subtaskId, it.url)
            // Lets a resumed item skip files already present; downloadNext then starts at the
            // first missing one.
            it.isDownloaded = isFileDownloaded(File(path))
        }
    }

    /**
     * 文件是否已经下载好
     */
    private fun isFileDownloaded(file: File): Boolean {
        // A zero-length file counts as not downloaded.
        return file.run { isFile && exists() && length() > 0 }
    }

    /**
     * 获取本地API文件路径
     */
    private fun getApiFilePath(taskId: String?, subTaskId: String?): String? {
        return getApiUrl(taskId, subTaskId).run {
            HSDownloadHammer.instance.getDownloadFilePath(taskId, subTaskId, this)
        }
    }

    /**
     * 获取指定任务对应的API
     */
    private fun getApiUrl(taskId: String?, subTaskId: String?): String {
        return "${getDefaultNodeUrl()}/api/v1/tasks/$taskId/subtasksv2/$subTaskId"
    }

    /**
     * 获取默认 Node
     */
    private fun getDefaultNodeUrl(): String {
        return RequestExecutor2.instance.getString("node") ?: ""
    }

    private fun downloadFailed() {
        Logger5.logError("downloadFailed ... ")
        val item = mDownloadItem?.deepClone()
        clearDownloadingItem()
        notifyAllListener(ACTION_TYPE_FAILED, item)
    }

    /**
     * 保存已下载的状态
     */
    private fun saveDownloadedStatus(downloadCount: Int) {
        mDownloadItem?:return
        //更新下载项状态
        mDownloadItem?.run {
            // Sums the sizes of finished entries. For example, an API file of 2000 bytes plus
            // media of 3000 and 5000 gives 10000, with filePorgress "3/4" if four entries exist.
            downloadedSize = mDownloadList.filter { it.isDownloaded }.run { map { it.size.toLong() } }.sum()
            filePorgress = "$downloadCount/${mDownloadList.size}"
            HSDownloadItemFileListHammer.instance.updateOrInsertDownloadedItem(this)
        }
    }

    private fun parseCurrentApiJson(): Boolean {
        return parseApiJson(mDownloadItem?.taskId, mDownloadItem?.subtaskId, mDownloadList)
    }

    /**
     * Returns true only when the API file exists, is non-empty, can be read and yields non-null
     * data. Media are appended, never replaced, so outputList should hold only the API entry
     * beforehand.
     */
    private fun parseApiJson(taskId: String?, subTaskId: String?, outputList: MutableList<DownloadRes.DownloadMediaItem>): Boolean {
        val filePath = getApiFilePath(taskId, subTaskId) ?: return false
        //文件未下载
        isFileDownloaded(File(filePath)).takeIf { it } ?: run { return false }
        //读取文件
        val json = FileUtils3.readFile(filePath, "UTF-8")?.toString() ?: return false
        //更新API文件大小
        val apiFile = File(filePath)
        if (outputList.isNotEmpty() && apiFile.exists() && apiFile.isFile) {
            // Assumes index 0 is the API entry.
            outputList[0].size = apiFile.length().toInt()
        }
        //转为对象
        val wrapper = JSONHammer.instance.fromJsonString(json, DownloadResWrapper::class.java)
        if (wrapper?.data != null) {
            //更新下载列表
            outputList.addAll(wrapper.data.cmsMedia.filterNotNull())
            return true
        }
        Logger5.logError("parse api file failed ... $filePath")
        return false
    }

    /**
     * 下载速率计算
     */
    private class DownloadSpeedCalculator(var downloadedBytes: Long) {
        var lastTime = System.currentTimeMillis()
        fun getSpeed(downloadedBytes: Long): Float {
            val currentTimeMillis = System.currentTimeMillis()
            // Gives bytes per millisecond, with the interval floored at 1 ms. For example, 0 to
            // 4096 bytes over 200 ms gives 20.48. The byte counts are per file, which is why the
            // calculator is recreated at each file start.
            val speed = (downloadedBytes - this.downloadedBytes) / (currentTimeMillis - lastTime).coerceAtLeast(1L).toFloat()
            this.downloadedBytes = downloadedBytes
            this.lastTime = currentTimeMillis
            return speed
        }
    }
}
