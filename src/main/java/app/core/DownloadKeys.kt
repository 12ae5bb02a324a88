/*
 * Holds fixed string keys behind private constructors. Each class has one shared instance, which
 * Java reaches as a static field through @JvmField. The keys are functions that return constants,
 * so every call gives the same text.
 */
package app.core

/**
 * Event and page ids of the download pages, and the scheme parameter names they read.
 */
class DownloadPageKeys private constructor() {
    fun lessonPage() = "download_lesson_page"
    fun downloadedPage() = "download_downloaded_page"
    fun downloadingPage() = "download_downloading_page"

    companion object {
        /**
         * Java reads this as DownloadPageKeys.DEFAULT; the other classes name their single
         * instance "instance".
         */
        @JvmField
        val DEFAULT = DownloadPageKeys()
    }
}

class DownloadEventKeys private constructor() {
    /** Bus type posted when the set of downloaded items changes. */
    fun downloadEvent() = "hs_download_event"

    companion object {
        @JvmField
        val instance = DownloadEventKeys()
    }
}

class DownloadReport private constructor() {
    /**
     * The name under which the subtask id is reported with these events, in lower case, unlike
     * SchemeParamKeys.subTaskId.
     */
    fun subtaskIdKey() = "subtaskid"
    fun itemClickEvent() = "download_item_click"
    fun cancelManagerEvent() = "download_manage_cancel"
    fun selectAllEvent() = "download_select_all"
    fun unselectAllEvent() = "download_unselect_all"
    fun deleteEvent() = "download_delete"
    fun deleteSingleEvent() = "download_delete_single"
    fun deleteSelectedEvent() = "download_delete_selected"
    fun manageEvent() = "download_manage"
    fun manageTaskEvent() = "download_manage_task"

    companion object {
        @JvmField
        val instance = DownloadReport()
    }
}

class SchemeParamKeys private constructor() {
    fun taskId() = "taskId"
    fun subTaskId() = "subTaskId"

    companion object {
        @JvmField
        val instance = SchemeParamKeys()
    }
}
