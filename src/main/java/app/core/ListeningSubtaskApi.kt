/*
 * Fetches listening subtask detail and record data for a task and subtask pair. The detail call
 * first looks for a file that the downloader saved under the base URL plus the v2 path. A
 * non-empty file is read and parsed through AsyncTaskRunner, and the parsed result is passed to
 * the callback's onCache, onRequestSuccess and onRequestFinish. An empty or unparseable file
 * causes the offline files to be deleted and then a network request. With no file, the network
 * request is sent directly.
 */
package app.core

import android.text.TextUtils
import app.core.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hssubtask.listening.model.ExtensiveListeningSubTaskRecordResult
import com.quavivik.hssubtask.listening.model.IntensiveListeningSubTaskRecordResult
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2DetailResult
import java.io.File

/**
 * 听力任务API集合
 */
object ListeningSubtaskApi {
    /**
     * The two %s slots take taskId and then subTaskId, so task "7" and subtask "3" give
     * /api/v1/tasks/7/subtasksv2/3. The cache lookup key is built from this same path.
     */
    private val subTaskV2UrlFormat = "/api/v1/tasks/%s/subtasksv2/%s" //v2接口

    /**
     * Both record calls use this path, which has "subtasks" rather than "subtasksv2".
     */
    private val recordsUrlFormat = "/api/v1/tasks/%s/subtasks/%s/full_records"


    /**
     * 获取听力题目接口数据
     */
    fun getListeningData(taskId: String, subTaskId: String, callback: HSAPICallback<ListeningSubtaskV2DetailResult>) {
        // The base URL has no trailing "/", so base + path is the key the downloader saved under.
        val filePath = HSDownloadHammer.instance.getDownloadFilePath(taskId, subTaskId, ApiUtil.getBaseUrl() + String.format(subTaskV2UrlFormat, taskId, subTaskId))
        //判断是否有缓存
        val hasCache = !TextUtils.isEmpty(filePath) && File(filePath).exists()
        if (hasCache) {
            //如果文件大小为0，有可能是上次下载失败。重新进行下载
            if (File(filePath).length() == 0L) {
                // A zero-length file is treated as a failed earlier download, so it is deleted and
                // fetched again instead of parsed.
                fetchSubTaskV2InBackground(callback, subTaskId, taskId)
                return
            }
            //如果文件大小不为0，尝试执行解析
            callback.onCache()
            //在子线程中解析
            var listeningSubtaskV2DetailResult: ListeningSubtaskV2DetailResult? = null
            // The first runnable reads the file and stores the parsed result in the captured
            // local. The second runnable reads that local, so it relies on running after the
            // first.
            AsyncTaskRunner.execute(Runnable {
                val fileJson = AssetReader3.readText(File(filePath))
                listeningSubtaskV2DetailResult = JSONHammer.instance.fromJsonString(fileJson, ListeningSubtaskV2DetailResult::class.java)
            }, Runnable {
                // Null means the JSON could not be mapped. Because onCache has already been
                // called, the caller sees onCache followed by a network result.
                if (listeningSubtaskV2DetailResult == null) {
                    //缓存的数据不能解析，属于异常属于，此时后台发起修复
                    fetchSubTaskV2InBackground(callback, subTaskId, taskId)
                    return@Runnable
                }
                // The true flag marks this result as coming from the cached file.
                callback.onRequestSuccess(listeningSubtaskV2DetailResult!!, 200, true)
                callback.onRequestFinish()
            })
            return
        }

        //没有缓存，执行任务下载
        requestSubTaskV2(taskId, subTaskId, callback)
    }

    /**
     * Unlike the other methods, this one takes its arguments as callback, subTaskId, taskId. The
     * request is sent only when the deletion helper invokes the lambda.
     */
    private fun fetchSubTaskV2InBackground(callback: HSAPICallback<ListeningSubtaskV2DetailResult>, subTaskId: String, taskId: String) {
        //删除题目相关文件后重新请求
        ListeningOfflineFileHelper.instance.deleteOfflineFiles(taskId, subTaskId, {
            requestSubTaskV2(taskId, subTaskId, callback)
        })
    }

    private fun requestSubTaskV2(taskId: String, subTaskId: String, callback: HSAPICallback<ListeningSubtaskV2DetailResult>) {
        val url = String.format(subTaskV2UrlFormat, taskId, subTaskId)
        val token = ApiUtil.getToken()
        val request = HSAPIGetRequest(ApiUtil.getBaseUrl(), url, token).setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET)
        MusicPlaybackManager.instance.execute(request, ListeningSubtaskV2DetailResult::class.java, callback)
    }

    /**
     * 获取泛听记录接口
     *
     */
    fun getExtensiveListeningRecord(taskId: String, subTaskId: String, callback: HSAPICallback<ExtensiveListeningSubTaskRecordResult>) {
        val url = String.format(recordsUrlFormat, taskId, subTaskId)
        val token = ApiUtil.getToken()
        val request = HSAPIGetRequest(ApiUtil.getBaseUrl(), url, token).setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET)
        // This builds the same request as getIntensiveListeningRecord. The only difference is the
        // class the response is parsed into.
        MusicPlaybackManager.instance.execute(request, ExtensiveListeningSubTaskRecordResult::class.java, callback)
    }

    /**
     * 获取精听记录接口
     *
     */
    fun getIntensiveListeningRecord(taskId: String, subTaskId: String, callback: HSAPICallback<IntensiveListeningSubTaskRecordResult>) {
        // This uses the same full_records URL as the extensive call, but the response is read as
        // IntensiveListeningSubTaskRecordResult.
        val url = String.format(recordsUrlFormat, taskId, subTaskId)
        val token = ApiUtil.getToken()
        val request = HSAPIGetRequest(ApiUtil.getBaseUrl(), url, token).setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET)
        MusicPlaybackManager.instance.execute(request, IntensiveListeningSubTaskRecordResult::class.java, callback)
    }
}
