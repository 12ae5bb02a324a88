/*
 * A mutable Serializable record of one queued download. Identity is the taskId and subtaskId pair
 * alone, which both equals and hashCode use; every other field is display or progress state that
 * may change freely. Two getters derive values, subtitle from taskTitle and totalSize from
 * downloadedSize, and deepClone reads through them.
 */
package com.quavivik.hsinterface.download

import java.io.Serializable

/**
 * One subtask queued for offline download, with what the download pages show of it. Two items are
 * equal when their task id and subtask id are, whatever their status.
 */
class DownloadItem(var taskId: String?, var subtaskId: String?) : Serializable {

    enum class DownloadStatus {
        PENDING, DOWNLOADING, PAUSE, COMPLETED, FAILED, CANCELED
    }

    var title: String? = null
    /** The line under the title: unless set, the lesson (task) the subtask belongs to. */
    var subtitle: String? = null
        get() = field ?: taskTitle
    var taskTitle: String? = null
    var taskImageUrl: String? = null
    var scheme: String? = null
    var extra: String? = null
    var type: String? = null
    /** Once downloaded, the size of what was fetched where the subtask named none. */
    var totalSize: Long = 0
        get() = if (field == 0L && downloadStatus == DownloadStatus.COMPLETED) downloadedSize else field
    var downloadedSize: Long = 0
    /** Files downloaded of all, as "3/5". */
    var filePorgress: String? = null
    var downloadStatus: DownloadStatus = DownloadStatus.PENDING
    var isSelected: Boolean = false

    /** A copy that the caller may change without touching this item. */
    fun deepClone(): DownloadItem {
        val copy = DownloadItem(taskId, subtaskId)
        copy.title = title
        // Read through the getter, so a null subtitle is copied as the taskTitle value. The copy's
        // subtitle then no longer follows later changes to the copy's taskTitle.
        copy.subtitle = subtitle
        copy.taskTitle = taskTitle
        copy.taskImageUrl = taskImageUrl
        copy.scheme = scheme
        copy.extra = extra
        copy.type = type
        // Read through the getter. With a stored 0, status COMPLETED and downloadedSize 5000, the
        // copy stores 5000 as its own totalSize.
        copy.totalSize = totalSize
        copy.downloadedSize = downloadedSize
        copy.filePorgress = filePorgress
        copy.downloadStatus = downloadStatus
        copy.isSelected = isSelected
        return copy
    }

    /**
     * Status, sizes and selection are ignored, so a list finds an item by its ids whatever its
     * progress. Two items whose ids are both null are equal.
     */
    override fun equals(other: Any?) =
            other is DownloadItem && other.taskId == taskId && other.subtaskId == subtaskId

    /**
     * Hashes only the ids, to match equals. For example, taskId "a" (hash 97) with a null
     * subtaskId gives 97 * 31 + 0 = 3007. Both ids are var, so changing one while the item is a
     * hash key makes it unfindable.
     */
    override fun hashCode() = (taskId?.hashCode() ?: 0) * 31 + (subtaskId?.hashCode() ?: 0)
}
