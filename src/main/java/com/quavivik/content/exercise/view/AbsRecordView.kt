/*
 * Runs a record-then-evaluate cycle for a spoken exercise as a LinearLayout base class, and leaves
 * all visuals to subclasses through abstract hooks. toggleRecord starts or stops a session.
 * startRecord passes a file path and the sample text to OralAppraisalHelper, whose listener
 * callbacks come back to this view and are acted on only when their audio ID equals audioPath.
 * mAudioStatus is the shared state: INIT, RESPONSE_COMPLETE or EXCEPTION allow a new recording,
 * and RECORDING allows stopping. initData must supply the sample text before any recording starts.
 */
package com.quavivik.content.exercise.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.LinearLayout
import app.core.ListUtils
import app.core.NetworkUtils
import app.core.OralAppraisalHelper
import app.core.RecordAudioHelper
import app.core.ToastUtil
import com.quavivik.content.exercise.R
import com.quavivik.hjaudioplayer.PlayControl
import com.quavivik.hsibusiness.oraleval.IHSOralAppraisalListener
import com.quavivik.hsibusiness.oraleval.model.OralError
import com.quavivik.hsibusiness.oraleval.model.RecognizeSentence
import com.quavivik.hsibusiness.oraleval.model.RecognizeWord
import java.io.File
import java.util.ArrayList

abstract class AbsRecordView : LinearLayout, IHSOralAppraisalListener {
    /**
     * Defaults to a no-op so it can be invoked without a null check; uploadRecordSucceed fires it
     * before onUploadRecordSucceed.
     */
    var onUploadAudioFinishedCallback: (path: String?, score: Float, isRight: Boolean, recognizeSentence: RecognizeSentence?) -> Unit = { _, _, _, _ -> }
    /**
     * Minimum per-word score for a word to count toward the 80% rule in judgeAnswer.
     */
    private val SCORE_RIGHT_LINE = 6f
    private val AUDIO_NAME = "normandy_sound_record.mp3"
    private val RECORD_WAVE_INTERVAL = 100L
    /**
     * A stop tap sooner than this after the start discards the recording instead of sending it.
     */
    private val RECORD_TOO_SHORT_TIME = 500L

    private var mStartTime = 0L

    enum class AudioStatus {
        INIT,
        RECORDING,
        WAIT_RESPONSE, // 等待上传语音服务器返回
        RESPONSE_COMPLETE, // 一次完整流程走完，拿到结果
        EXCEPTION// 异常错误的时候切换
    }

    var mAudioStatus = AudioStatus.INIT

    /**
     * Set by the first generateAudioPath call and reused for later recordings of this view; it is
     * also the ID that filters every listener callback.
     */
    var audioPath: String? = null
        private set
    var audioSample: String? = null

    //音频波的 声量
    private var mVolume = 0

    /**
     * Reschedules itself every RECORD_WAVE_INTERVAL and ends its own chain once the status leaves
     * RECORDING, so a normal stop needs no explicit removal.
     */
    private var mWaveTask: Runnable = Runnable {
        if (mAudioStatus != AudioStatus.RECORDING) {
            return@Runnable
        }

        updateSoundWave()
        mWaveHandler?.postDelayed(mWaveTask, RECORD_WAVE_INTERVAL)
    }

    private var mWaveHandler: Handler? = Handler(Looper.getMainLooper())

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // An in-progress session is marked EXCEPTION and its evaluation cancelled before the
        // listener is unregistered.
        if (mAudioStatus == AudioStatus.RECORDING) {
            mAudioStatus = AudioStatus.EXCEPTION
            resetRecord(true)
        }
        mWaveHandler?.removeCallbacks(mWaveTask)
        OralAppraisalHelper.unregisterListener(this)
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Paired with the unregister in onDetachedFromWindow.
        OralAppraisalHelper.registerListener(this)
    }

    fun initData(sampleText: String?) {
        audioSample = sampleText
    }


    fun toggleRecord() {
        NetworkUtils.disableClickTemporarily(this, 1000L)
        if (mAudioStatus == AudioStatus.INIT || mAudioStatus == AudioStatus.RESPONSE_COMPLETE|| mAudioStatus == AudioStatus.EXCEPTION) {
            startRecord()
            // Taken after startRecord returns, so the too-short check measures from this moment.
            mStartTime = System.currentTimeMillis()
        } else if (mAudioStatus == AudioStatus.RECORDING) {
            // Example: a second tap 300 ms after the first is under 500 ms, so the evaluation is
            // cancelled and a toast shown instead of uploading.
            if (System.currentTimeMillis() - mStartTime < RECORD_TOO_SHORT_TIME) {
                resetRecord(true)
                ToastUtil.showToast(R.string.exercise_spoken_audio_time_too_short)
            } else {
                stopRecord()
            }
        }
    }

    fun uploadRecordNetWorkError() {

    }

    /**
     * 取消录音
     * @param cancelRecord true 同时取消正在进行的评测上传；false 不取消上传
     */
    fun resetRecord(cancelRecord: Boolean) {
        // With false, only the subclass reset hook runs and any pending evaluation continues.
        if (cancelRecord) {
            OralAppraisalHelper.cancelOralAppraisal()
        }
        onResetRecord()
    }


    /**
     * 开始录音
     */
    fun startRecord() {
        try {
            // This exception sits outside the inner try and reaches the caller; any status other
            // than the three startable ones makes the call do nothing.
            if (TextUtils.isEmpty(audioSample)) {
                throw kotlin.RuntimeException("must set audioSample before startRecord")
            } else if (mAudioStatus == AudioStatus.INIT || mAudioStatus == AudioStatus.RESPONSE_COMPLETE|| mAudioStatus == AudioStatus.EXCEPTION) {
                PlayControl.getInstance().stop()
                checkFile()

                try {
                    audioPath = generateAudioPath()
                    // Status and wave task are set before the helper starts, so its first volume
                    // callbacks already see RECORDING.
                    mAudioStatus = AudioStatus.RECORDING
                    mWaveHandler?.postDelayed(mWaveTask, RECORD_WAVE_INTERVAL)
                    onStartRecord()
                    OralAppraisalHelper.startOralAppraisal(context as Activity,
                            audioPath ?: "", audioSample ?: "")
                } catch (e: Exception) {
                    // The status becomes EXCEPTION so the next toggle may start again;
                    // resetRecord(false) leaves the helper's own state alone.
                    mAudioStatus = AudioStatus.EXCEPTION
                    resetRecord(false)
                    e.printStackTrace()
                }
            }
        } finally {
        }
    }


    /**
     * 停止录音
     */
    fun stopRecord() {
        // The guard makes repeated calls harmless; the subclass stop hook runs before the helper
        // stops, and WAIT_RESPONSE is set before onUploadRecord.
        if (mAudioStatus != AudioStatus.RECORDING) return
        onStopRecord()
        OralAppraisalHelper.stopOralAppraisal()
        mAudioStatus = AudioStatus.WAIT_RESPONSE
        onUploadRecord()
    }

    private fun generateAudioPath(): String? {
        return if (audioPath == null) {
            // Example: a PATH of "/rec" at time 1000 gives "/rec/1000_normandy_sound_record.mp3".
            PATH + File.separator + "${System.currentTimeMillis()}" + "_" + AUDIO_NAME
        } else {
            audioPath
        }
    }

    private fun checkFile() {
        val file = File(PATH!!)
        if (!file.exists()) {
            file.mkdirs()
        }
    }

    private var PATH: String? = RecordAudioHelper.INSTANCE.recordAudioPath


    /**
     * Linear mapping: volume 12 gives 0.0 and 62 gives 1.0; values outside that range pass through
     * unclamped.
     */
    private fun updateSoundWave() {
        // 将音量换算为声波显示比例
        onUpdateSoundWave((mVolume - 12) / 50.0)
    }

    override fun onVolume(audioID: String?, volume: Int) {
        // Ignores events for any other recording, which also covers callbacks arriving before
        // audioPath is set.
        if (audioID == null || audioID != audioPath) {
            return
        }
        mVolume = volume
        updateSoundWave()
    }

    override fun onResult(audioID: String?, recognizeSentence: RecognizeSentence) {
        // Status becomes RESPONSE_COMPLETE before the callbacks run, so a subclass may start a new
        // recording from inside them.
        if (audioPath == null || audioPath != audioID) return
        mAudioStatus = AudioStatus.RESPONSE_COMPLETE
        uploadRecordSucceed(recognizeSentence.score, judgeAnswer(recognizeSentence), recognizeSentence)
    }

    /**
     * 根据评测结果进行评分
     */
    private fun judgeAnswer(recognizeSentence: RecognizeSentence?): Boolean {
        if (recognizeSentence == null || ListUtils.isEmpty(recognizeSentence.recognizeWords)) {
            return false
        }
        var totalCount = 0
        var errCount = 0
        val words = recognizeSentence.recognizeWords
        val filterWords = ArrayList<RecognizeWord>()
        for (word in words) {
            // Words of type 4 are left out of both counts.
            if (word.type != 4) {
                filterWords.add(word)
            }
        }
        for (word in filterWords) {
            // errCount counts words at or above SCORE_RIGHT_LINE. Example: 5 kept words with 4
            // scoring at least 6 gives 0.8, judged right; with 3 it gives 0.6, judged wrong.
            if (word.score >= SCORE_RIGHT_LINE) {
                errCount++
            }
            totalCount++
        }

        //totalCount 大于0并且达标单词占比不低于80%，才被认为是正确的答案
        return totalCount > 0 && (errCount * 1.0 / totalCount >= 0.8)
    }

    /**
     * Public, so a subclass or caller can also report a result directly.
     */
    fun uploadRecordSucceed(score: Float, isAnswerRight: Boolean, recognizeSentence: RecognizeSentence?) {
        onUploadAudioFinishedCallback.invoke(audioPath, score, isAnswerRight, recognizeSentence)
        onUploadRecordSucceed(score, isAnswerRight, recognizeSentence)
    }

    override fun onError(audioID: String?, error: OralError) {
        if (audioPath == null || audioPath != audioID) {
            return
        }
        // The helper is not cancelled here; the status moves on through onResultResultChanged
        // before the toast for the specific error.
        resetRecord(false)
        onResultResultChanged()
        when (error) {
            OralError.Network ->
                ToastUtil.showToast(R.string.exercise_spoken_audio_upload_error)
            OralError.Device -> ToastUtil.showToast(R.string.exercise_spoken_error_device)
            OralError.Unknown_word -> ToastUtil.showToast(R.string.exercise_spoken_error_unknow_words)
            OralError.Server -> ToastUtil.showToast(R.string.exercise_spoken_error_server)
            OralError.Status_Error -> ToastUtil.showToast(R.string.exercise_spoken_error_frequently)
            else -> ToastUtil.showToast(R.string.exercise_spoken_error_others)
        }
    }


    abstract fun onUploadRecord()

    override fun onCancel(audioID: String?) {
        // A cancel does not call the helper again; it updates the status and runs only the
        // subclass reset hook.
        if (audioPath == null || audioPath != audioID) return
        onResultResultChanged()
        onResetRecord()
    }

    fun onResultResultChanged() {
        // A failure or cancel while waiting counts as complete; one in any other state, such as
        // during recording, becomes EXCEPTION.
        if (mAudioStatus == AudioStatus.WAIT_RESPONSE) {
            mAudioStatus = AudioStatus.RESPONSE_COMPLETE
        } else {
            mAudioStatus = AudioStatus.EXCEPTION
        }
    }

    /**
     * 更新声波显示
     * @param percent 声波白分比
     */
    abstract fun onUpdateSoundWave(percent: Double)

    abstract fun onStartRecord()

    abstract fun onStopRecord()

    abstract fun onResetRecord()

    abstract fun onUploadRecordSucceed(score: Float, isAnswerRight: Boolean, recognizeSentence: RecognizeSentence?)
}
