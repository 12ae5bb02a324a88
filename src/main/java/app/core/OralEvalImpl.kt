/*
 * Runs one spoken-answer scoring session at a time through the oral evaluation SDK and relays its
 * outcome to registered listeners. startScore checks the state and the network, stores the
 * activity and audio path, and starts the SDK with this object as its callback. The SDK then
 * streams audio into the file at audioPath, reports volume, and finishes with onStop or onError.
 * Each outcome goes through notifyAllListener to onActionNotified, keyed by the ACTION_TYPE codes.
 * oralStatus decides whether a callback reaches listeners, and releaseAfterScore returns it to
 * Idle and drops the stream, the SDK handle and the activity.
 */
package app.core

import android.app.Activity
import android.util.Log
import android.widget.Toast
import com.quavivik.hsibusiness.oraleval.model.OralError
import com.quavivik.hsibusiness.oraleval.model.OralStatus
import com.quavivik.hsibusiness.oraleval.model.RecognizeResult
import com.quavivik.hsibusiness.oraleval.model.RecognizeSentence
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK
import com.altemex.edu.oraleval.sdk.sep15.SDKError
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class OralEvalImpl : AbsListenerManager<OralAppraisalListener, Any, Any>(), OralEval, IOralEvalSDK.ICallback {
    private val TAG = "HSOralEvalImpl"

    /**
     * Action codes passed to notifyAllListener and matched again in onActionNotified, so each
     * value must stay distinct.
     */
    private val ACTION_TYPE_ON_RESULT = 1
    private val ACTION_TYPE_ON_ERROR = 0
    private val ACTION_TYPE_ON_VOLUME = 2
    private val ACTION_TYPE_ON_CANCEL = 3

    /**
     * Set only while a session runs and used for runOnUiThread; once it is null after release,
     * volume, result and error posts are skipped.
     */
    private var activity: Activity? = null
    private var audioId: String? = null
    /**
     * Opened lazily on the first audio chunk and closed in releaseResources.
     */
    private var audioFileOut: FileOutputStream? = null
    private var audioPath: String? = null//音频文件路径
    internal val useOfflineSdkIfFailToServer = false
    private var oralEvalSDK: IOralEvalSDK? = null // 口语测评核心SDK

    /**
     * Moves from Idle to Scoring in startScore, from Scoring to Canceling in cancelScore, and back
     * to Idle in releaseAfterScore.
     */
    private var oralStatus: OralStatus = OralStatus.Idle


    override fun startScore(activity: Activity, audioPath: String, sample: String) {
        Logger5.debug("startScore audiopath = $audioPath , sample = $sample")

        // A call during a running session does not restart it: it cancels the session and reports
        // Status_Error, so the caller has to start again later.
        if (oralStatus != OralStatus.Idle) {
            cancelScore()
            notifyAllListener(ACTION_TYPE_ON_ERROR, OralError.Status_Error)
            return
        }
        // Set before the network check, so the network error reaches listeners with this path as
        // its id.
        audioId = audioPath
        // Without network the status stays Idle and no session state is stored.
        if (!NetworkUtils3.isNetworkAvailable(AppContext.getInstance().context)) {
            notifyNetworkError()
            return
        }
        // 开始评分
        oralStatus = OralStatus.Scoring
        this@OralEvalImpl.activity = activity
        this@OralEvalImpl.audioPath = audioPath


        // 检测并删除旧的audio文件
        checkAudioFile(audioPath)
        val filesDir = activity.filesDir
        if (!filesDir.exists()) {
            filesDir.mkdirs()
        }

        if (useOfflineSdkIfFailToServer) {
            Log.i(TAG, "start init offline sdk")
            val e = OralEvalSdk.initOfflineSdk(activity.applicationContext, filesDir.absolutePath)
            Log.i(TAG, "end init offline sdk")
            if (e != IOralEvalSDK.OfflineSDKError.NOERROR) {
                Toast.makeText(activity, "离线语音库初始化失败！！！", Toast.LENGTH_LONG).show()
            }
        }
        val u = OralEvalSdk.OralEvalParams(sample);
        u.setFirstFlag(true);
        u.setSecondFlag(true);
        u.setTimeout(1000);
        // Only FileNotFoundException is caught; it resets the status and reports a Server error.
        try {
            // 开始测评
            oralEvalSDK = OralEvalSdk.startEvaluation(activity.applicationContext, u, this);
            Logger5.info("startScore")
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            releaseAfterScore()
            notifyAllListener(ACTION_TYPE_ON_ERROR, OralError.Server)
        }

    }

    override fun stopScore() {
        Logger5.debug("stopScore")
        oralEvalSDK?.stop()
    }

    override fun cancelScore() {
        Logger5.debug("cancelScore")
        if (oralStatus == OralStatus.Scoring) {
            // 取消评分
            stopScore()
            // From this point a later onStop or onError sees a non-Scoring status, so it only
            // releases and sends no result.
            oralStatus = OralStatus.Canceling
            notifyCancel()
        }
    }

    //录音过程中持续返回录音数据，写入音频文件
    override fun onAudioData(sdk: IOralEvalSDK?, data: ByteArray?, offset: Int, length: Int) {
        // An IOException here is only printed, so that chunk is lost while the session keeps
        // running.
        try {
            if (audioFileOut == null) {
                audioFileOut = FileOutputStream(File(audioPath))
            }
            audioFileOut?.write(data, offset, length)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    //表示此次评估已经结束
    override fun onStop(
        sdk: IOralEvalSDK?,
        resultJson: String?,
        offline: Boolean,
        url: String?,
        reason: IOralEvalSDK.EndReason?
    ) {
        Logger5.debug("onStop")
        // A cancelled session ends here quietly, without notifying listeners.
        if (oralStatus != OralStatus.Scoring) {
            releaseAfterScore()
            return
        }
        if (resultJson != null) {
            var json = resultJson
            // Keeps the text up to and including the last '}', dropping what follows the JSON.
            var indexOf = json.lastIndexOf('}')
            // For example, for text made of a seven-character JSON object followed by "xx", the
            // last '}' is at index 6 and substring(0, 7) keeps only the object. Text without any
            // '}' is parsed unchanged.
            if (indexOf > -1) {
                json = json.substring(0, indexOf + 1)
            }
            Logger5.debug("score result : $json");
            val result: RecognizeResult? = JSONHammer.instance
                .fromJsonString(json, RecognizeResult::class.java)
            // Only the first recognized sentence is delivered; a failed parse or an empty list
            // becomes a Server error.
            val sentence = result?.recognizeSentences?.firstOrNull()
            // Listeners run on the UI thread. The lambda captures sentence, so it does not depend
            // on the release that follows.
            activity?.runOnUiThread {
                if (sentence != null) {
                    notifyAllListener(
                        ACTION_TYPE_ON_RESULT,
                        sentence
                    )
                } else {
                    notifyAllListener(ACTION_TYPE_ON_ERROR, OralError.Server)
                }

            }
            releaseAfterScore()
        } else {
            // A null result JSON ends the session without telling listeners.
            releaseAfterScore()
        }
    }

    private fun releaseAfterScore() {
        oralStatus = OralStatus.Idle
        releaseResources()
    }

    /**
     * audioId is not cleared here, so it keeps the last session's path.
     */
    private fun releaseResources() {
        if (audioFileOut != null) {
            try {
                audioFileOut?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            audioFileOut = null
        }
        oralEvalSDK = null
        activity = null
    }

    //语音评分服启动
    override fun onStart(sdk: IOralEvalSDK?, audioSessionId: Int) {
        Logger5.debug("onStart")
    }

    //用来获取当前的音量信息
    override fun onVolume(sdk: IOralEvalSDK?, volume: Int) {
        Logger5.debug("volume = $volume")
        activity?.runOnUiThread {
            notifyAllListener(ACTION_TYPE_ON_VOLUME, volume);
        }
    }

    //表示此次评估失败
    override fun onError(sdk: IOralEvalSDK?, error: SDKError?, offlineError: IOralEvalSDK.OfflineSDKError?) {
        Logger5.debug("onError")
        if (oralStatus != OralStatus.Scoring) {
            releaseAfterScore()
            return
        }
        activity?.runOnUiThread {
            // Each listed category maps to the OralError of the same name; a null error or any
            // other category falls back to Server.
            var errorCode = when (error?.category) {
                SDKError.Category.Network -> OralError.Network
                SDKError.Category.Device -> OralError.Device
                SDKError.Category.Unknown_word -> OralError.Unknown_word
                SDKError.Category.Server -> OralError.Server
                else -> OralError.Server
            }
            notifyAllListener(ACTION_TYPE_ON_ERROR, errorCode);
        }
        releaseAfterScore()
    }


    /**
     * Result, error and volume actions with a null payload are skipped. The casts rely on each
     * payload matching its action code, for example an Int for volume.
     */
    override fun onActionNotified(
        listener: OralAppraisalListener,
        action: Int,
        payload: Any?,
        unused: Any?,
        vararg parameters: Any
    ) {
        if (action == ACTION_TYPE_ON_RESULT) {
            payload ?: return
            listener.onResult(audioId, payload as RecognizeSentence)
            Logger5.info("notifyAction ACTION_TYPE_ON_RESULT")
        } else if (action == ACTION_TYPE_ON_ERROR) {
            payload ?: return
            listener.onError(
                audioId,
                payload as OralError
            )
            Logger5.info("notifyAction ACTION_TYPE_ON_ERROR")
        } else if (action == ACTION_TYPE_ON_VOLUME) {
            payload ?: return
            listener.onVolume(audioId, payload as Int)
        } else if (action == ACTION_TYPE_ON_CANCEL) {
            listener.onCancel(audioId)
        }
    }

    /**
     * The file is removed through FileUtils3 only if it already exists.
     */
    private fun checkAudioFile(audioPath: String) {
        val audioFile = File(audioPath)
        if (audioFile.exists()) {
            FileUtils3.deleteFile(audioPath)
        }
    }

    private fun notifyNetworkError() {
        notifyAllListener(ACTION_TYPE_ON_ERROR, OralError.Network)
    }

    /**
     * Cancel carries no payload; onActionNotified passes only audioId to onCancel.
     */
    private fun notifyCancel() {
        notifyAllListener(ACTION_TYPE_ON_CANCEL)
    }

}
