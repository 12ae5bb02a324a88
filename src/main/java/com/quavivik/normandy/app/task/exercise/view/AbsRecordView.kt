/*
 * Abstract LinearLayout that runs one record-then-score cycle through OralAppraisal and leaves the
 * drawing to subclasses. toggleRecord starts or stops a recording. startRecord picks a file path,
 * sets RECORDING, starts polling the wave on the main looper and starts the engine, and stopRecord
 * then sets WAIT_RESPONSE. OralAppraisal listener callbacks are dropped unless their path equals
 * audioPath, since every registered view gets them. The subclass hooks run in the order
 * onStartRecord, onStopRecord, onUploadRecord, then either onUploadRecordSucceed or onResetRecord.
 * The view registers as a listener in its constructor and unregisters when detached.
 */
package com.quavivik.normandy.app.task.exercise.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.LinearLayout
import com.quavivik.hjaudioplayer.PlayControl
import com.quavivik.hsibusiness.oraleval.model.OralError
import com.quavivik.hsibusiness.oraleval.model.RecognizeSentence
import com.quavivik.normandy.R
import o.AppConfig
import o.ListUtils
import o.OralAppraisal
import o.OralAppraisalListener
import app.core.ToastUtil
import o.WordListCleaner
import java.io.File

abstract class AbsRecordView : LinearLayout, OralAppraisalListener {

    var audioSample: String? = null

    /**
     * Decides which actions toggleRecord, startRecord and stopRecord accept; the listener
     * callbacks and finishResponse move it forward.
     */
    var mAudioStatus: AudioStatus = AudioStatus.INIT
    /**
     * Once set, generateAudioPath hands the same value back, so later recordings in this view
     * reuse one file path; the listener callbacks also compare against it.
     */
    private var audioPath: String? = null
    /**
     * Last value from onVolume for this view's path; refreshWaveFromVolume reads it.
     */
    private var volume: Int = 0
    private var audioDirectory: String? = AppConfig.getRecordDir()
    /**
     * Set after startRecord returns; toggleRecord compares it against recordTooShortTime.
     */
    private var startTime: Long = 0L

    /**
     * 录音识别完成的回调函数
     *
     * ([path] 录音文件的路径，[score] 录音的分数，[complete] 是否是正确的回答，[result] 录音识别结果的数据bean)
     */
    var onUploadAudioFinishedCallback: (path: String?, score: Float, complete: Boolean, result: RecognizeSentence?) -> Unit = { _, _, _, _ -> }
    /**
     * 识别单词的基准线，如果单词得分大于等于当前值，则认为单词识别是正确的
     */
    private val scoreRightLine = 6f
    private val audioName = "normandy_sound_record.mp3"
    /**
     * 录音波形刷新间隔(ms)
     */
    private val recordWaveInterval = 100L
    /**
     * 录音时间设置
     */
    private val recordTooShortTime = 500L

    enum class AudioStatus {
        INIT, RECORDING, WAIT_RESPONSE, RESPONSE_COMPLETE, EXCEPTION
    }

    /**
     * Reposts itself every recordWaveInterval while the status is RECORDING, and stops
     * rescheduling as soon as the status changes.
     */
    private var waveTask: Runnable? = object : Runnable {
        override fun run() {
            if (mAudioStatus != AudioStatus.RECORDING) {
                return
            }
            refreshWaveFromVolume()
            waveHandler?.postDelayed(waveTask, recordWaveInterval)
        }
    }

    private var waveHandler: Handler? = Handler(Looper.getMainLooper())

    constructor(context: Context, attrs: AttributeSet): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        OralAppraisal.addListener(this)
    }

    private fun setAudioPath(path: String?) {
        this.audioPath = path
    }

    fun getAudioPath() = audioPath

    fun updateAudioSample(audioSample:String?) {
        this.audioSample = audioSample
    }

    /**
     * In RECORDING, a stop 300 ms after start is under 500 ms, so the recording is cancelled with
     * a toast; at 600 ms stopRecord runs. Taps while in WAIT_RESPONSE fall to the empty branch.
     */
    fun toggleRecord() {
        WordListCleaner.preventDoubleClick(this, 1000)
        when(mAudioStatus) {
            AudioStatus.INIT, AudioStatus.RESPONSE_COMPLETE, AudioStatus.EXCEPTION -> {
                startRecord()
                startTime = System.currentTimeMillis()
            }
            AudioStatus.RECORDING -> {
                if (System.currentTimeMillis() - startTime < recordTooShortTime) {
                    cancelRecord(true)
                    ToastUtil.show(R.string.exercise_spoken_audio_time_too_short)
                }else {
                    stopRecord()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Passing true also cancels the engine; either way the subclass reset hook runs, and
     * mAudioStatus is left unchanged.
     */
    fun cancelRecord(cancel: Boolean) {
        if (cancel) {
            OralAppraisal.cancel()
        }
        onResetRecord()
    }

    /**
     * Throws if audioSample is empty, and returns quietly unless the status is INIT,
     * RESPONSE_COMPLETE or EXCEPTION. Status is set before the wave task is posted, because the
     * task returns at once otherwise. A failure in the try block, including a context that is not
     * an Activity, sets EXCEPTION and resets without cancelling the engine.
     */
    fun startRecord() {
        if(TextUtils.isEmpty(audioSample)) {
            throw RuntimeException("must set audioSample before startRecord")
        }
        if(mAudioStatus != AudioStatus.INIT && mAudioStatus != AudioStatus.RESPONSE_COMPLETE && mAudioStatus != AudioStatus.EXCEPTION) {
            return
        }
        PlayControl.getInstance().stop()
        checkFile()
        try {
            audioPath = generateAudioPath()
            mAudioStatus = AudioStatus.RECORDING
            waveHandler?.postDelayed(waveTask, recordWaveInterval)
            onStartRecord()
            OralAppraisal.start(context as Activity, audioPath ?: "", audioSample ?: "")
        }catch (e: Exception) {
            mAudioStatus = AudioStatus.EXCEPTION
            cancelRecord(false)
            e.printStackTrace()
        }
    }

    /**
     * Only acts in RECORDING. The subclass hook runs before the engine stops, and WAIT_RESPONSE is
     * set before onUploadRecord.
     */
    fun stopRecord() {
        if(mAudioStatus != AudioStatus.RECORDING) {
            return
        }
        onStopRecord()
        OralAppraisal.stop()
        mAudioStatus = AudioStatus.WAIT_RESPONSE
        onUploadRecord()
    }

    fun resetRecord() {
    }

    /**
     * Builds directory, separator, then millisecond timestamp plus "_normandy_sound_record.mp3".
     */
    private fun generateAudioPath(): String? {
        if(audioPath == null){
            val audioId = System.currentTimeMillis().toString()
            return "$audioDirectory${File.separator}${audioId}_$audioName"
        }
        return audioPath
    }

    /**
     * Runs outside startRecord's try block; creates the directory and its parents when missing.
     */
    private fun checkFile() {
        File(audioDirectory!!).apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }

    /**
     * Maps volume v to (v - 12) / 50: 37 gives 0.5, 12 gives 0, and anything below 12 goes
     * negative.
     */
    private fun refreshWaveFromVolume() {
        drawSoundWave((volume - 12) / 50.toDouble())
    }

    override fun onVolume(path: String?, value: Int) {
        if(path == null || path != audioPath) {
            return
        }
        volume = value
        refreshWaveFromVolume()
    }

    override fun onResult(path: String?, result: RecognizeSentence) {
        if(this.audioPath == null || this.audioPath != path) {
            return
        }
        mAudioStatus = AudioStatus.RESPONSE_COMPLETE
        val isAnswerRight = isAnswerRight(result)
        notifyResult(result.score, isAnswerRight, result)
    }

    /**
     * Words of type 4 are skipped, and a word counts as right at a score of 6 or more. With 5
     * counted words, 4 right gives 0.8 and passes, while 3 right gives 0.6 and fails. A null
     * sentence, an empty list or only type-4 words gives false.
     */
    private fun isAnswerRight(sentence: RecognizeSentence?): Boolean {
        if(sentence == null || ListUtils.isEmpty(sentence.recognizeWords)) {
            return false
        }
        var right = 0
        var total = 0
        for (word in sentence.recognizeWords.filter { it.type != 4 }) {
            if(word.score >= scoreRightLine) {
                right ++
            }
            total ++
        }
        return total > 0 && right * 1.0 / total >= 0.8
    }

    /**
     * The external callback runs before the subclass hook; both receive the current audioPath.
     */
    fun notifyResult(score: Float, result: Boolean, data: RecognizeSentence?) {
        onUploadAudioFinishedCallback(audioPath, score, result, data)
        onUploadRecordSucceed(score, result, data)
    }

    /**
     * Resets without cancelling the engine, settles the status through finishResponse, then shows
     * a toast chosen by the OralError kind.
     */
    override fun onError(path: String?, error: OralError) {
        if(this.audioPath == null || this.audioPath != path) {
            return
        }
        cancelRecord(false)
        finishResponse()
        when(error) {
            OralError.Network -> {
                ToastUtil.show(R.string.exercise_spoken_audio_upload_error)
            }
            OralError.Device -> {
                ToastUtil.show(R.string.exercise_spoken_error_device)
            }
            OralError.Unknown_word -> {
                ToastUtil.show(R.string.exercise_spoken_error_unknow_words)
            }
            OralError.Server -> {
                ToastUtil.show(R.string.exercise_spoken_error_server)
            }
            OralError.Status_Error -> {
                ToastUtil.show(R.string.exercise_spoken_error_frequently)
            }
            else -> {
                ToastUtil.show(R.string.exercise_spoken_error_others)
            }
        }
    }

    override fun onCancel(path: String?) {
        if(this.audioPath == null || this.audioPath != path) {
            return
        }
        finishResponse()
        onResetRecord()
    }

    /**
     * WAIT_RESPONSE becomes RESPONSE_COMPLETE and any other status becomes EXCEPTION, so an error
     * during RECORDING ends in EXCEPTION.
     */
    fun finishResponse() {
        mAudioStatus = if (mAudioStatus == AudioStatus.WAIT_RESPONSE) {
            AudioStatus.RESPONSE_COMPLETE
        } else {
            AudioStatus.EXCEPTION
        }
    }

    /**
     * A live recording is marked EXCEPTION and cancelled in the engine; then pending wave posts
     * are removed and the listener is unregistered.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (mAudioStatus == AudioStatus.RECORDING) {
            mAudioStatus = AudioStatus.EXCEPTION
            cancelRecord(true)
        }
        waveHandler?.removeCallbacks(waveTask)
        OralAppraisal.removeListener(this)
    }

    /**
     * step 1
     */
    abstract fun onStartRecord()

    /**
     * step 2
     */
    abstract fun onStopRecord()

    /**
     * step 3
     */
    abstract fun onUploadRecord()

    /**
     * Called after onUploadAudioFinishedCallback, with the same score, verdict and result.
     */
    abstract fun onUploadRecordSucceed(score: Float, complete:Boolean, result: RecognizeSentence?)

    /**
     * Gets the mapped volume every recordWaveInterval while recording, and again on each matching
     * volume event.
     */
    abstract fun drawSoundWave(value: Double)

    /**
     * Called on too-short and detach cancels, on start exceptions, and on engine errors or
     * cancels.
     */
    abstract fun onResetRecord()

}
