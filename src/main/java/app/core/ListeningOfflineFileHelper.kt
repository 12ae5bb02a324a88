/*
 * One shared instance runs the delete through AsyncTaskRunner, with the caller's callback as the
 * follow-up.
 */
package app.core

/**
 * Removes the offline copy of a listening subtask (its download item and files), off the main thread.
 */
class ListeningOfflineFileHelper private constructor() {

    companion object {
        val instance = ListeningOfflineFileHelper()
    }

    /** Deletes the subtask's offline files, then runs [onDeleted] on the main thread. */
    fun deleteOfflineFiles(taskId: String, subTaskId: String, onDeleted: () -> Unit) {
        AsyncTaskRunner.execute(Runnable {
            // Removes the download item of this task and subtask pair together with its files.
            HSDownloadHammer.instance.delDownloadItem(taskId, subTaskId)
        }, Runnable { onDeleted() })
    }
}
