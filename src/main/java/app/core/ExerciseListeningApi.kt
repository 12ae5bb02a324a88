/*
 * Loads a listening subtask's detail, preferring a downloaded JSON copy and falling back to the
 * server. getListeningData parses an existing non-empty file through AsyncTaskRunner and reports
 * it to the callback. An empty or unparsable file is deleted through ListeningOfflineFileHelper,
 * and only then is the network request sent. Both paths end with the same callback.
 */
package app.core

import android.text.TextUtils
import app.core.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hssubtask.exercise.api.ExerciseListeningSubtaskV2DetailResult
import java.io.File
import java.net.HttpURLConnection

object ExerciseListeningApi {

    /**
     * Filled with taskId then subTaskId, e.g. "7" and "3" give "/api/v1/tasks/7/subtasksv2/3".
     */
    private const val API_V2_LISTENING_SUB_TASKS = "/api/v1/tasks/%s/subtasksv2/%s"

    private const val API_LISTENING_SUB_TASKS_RECORDS = "/api/v1/tasks/%s/subtasks/%s/full_records"


    fun getListeningData(taskId: String, subTaskId: String, callback: HSAPICallback<ExerciseListeningSubtaskV2DetailResult>) {

        val path = String.format(API_V2_LISTENING_SUB_TASKS, taskId, subTaskId)
        // This must build the same URL the offline copy was stored under (the base URL has no trailing slash).
        val downloadPath = HSDownloadHammer.instance.getDownloadFilePath(taskId, subTaskId, ApiUtil.getBaseUrl() + path)

        // Prefer the offline copy; an empty file counts as a broken download
        if (!TextUtils.isEmpty(downloadPath) && File(downloadPath).exists()) {
            if (File(downloadPath).length() == 0L) {

                delBrokenJsonFileDownloadItem(callback, subTaskId, taskId)
                return
            } else {
                callback.onRequestStart()
                // Shared between the two runnables: the first assigns the parsed object and the
                // second reads it.
                var result: ExerciseListeningSubtaskV2DetailResult? = null
                AsyncTaskRunner
                        .execute(Runnable {
                            result = JSONHammer.instance.fromJsonString<ExerciseListeningSubtaskV2DetailResult>(AssetReader3.readFileToString(File(downloadPath)), ExerciseListeningSubtaskV2DetailResult::class.java)
                        }
                                , Runnable {
                            // A null parse result is treated like an empty file: the copy is
                            // deleted and the data is fetched from the network instead.
                            if (result == null) {
                                delBrokenJsonFileDownloadItem(callback, subTaskId, taskId)

                            } else {
                                callback.onRequestSuccess(result!!, HttpURLConnection.HTTP_OK, true)
                                callback.onRequestFinish()
                            }
                        })
                // Returning stops the network fetch below from also running while the offline copy
                // is parsed.
                return
            }
        }
        getListeningDataByNetwork(taskId, subTaskId, callback)
    }

    /**
     * The network request is sent from inside the completion lambda, so it waits until
     * deleteOfflineFiles calls that lambda.
     */
    private fun delBrokenJsonFileDownloadItem(callback: HSAPICallback<ExerciseListeningSubtaskV2DetailResult>, subTaskId: String, taskId: String) {

        ListeningOfflineFileHelper
                .instance.deleteOfflineFiles(
                        taskId,
                        subTaskId,
                        {
                            getListeningDataByNetwork(
                                    taskId,
                                    subTaskId,
                                    callback)
                        }
                )
    }


    private fun getListeningDataByNetwork(taskId: String, subTaskId: String, callback: HSAPICallback<ExerciseListeningSubtaskV2DetailResult>) {
        val path = String.format(API_V2_LISTENING_SUB_TASKS, taskId, subTaskId)
        val listeningRequest = HSAPIGetRequest(ApiUtil.getBaseUrl(), path, ApiUtil.getAuthToken())
                .setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET)
        // The caller's callback is passed straight through, so all callbacks for this path come
        // from executeRequest.
        MusicPlaybackManager.instance.executeRequest(listeningRequest, ExerciseListeningSubtaskV2DetailResult::class.java, callback)

    }
}
