/*
 * Builds a vertical record button and a hidden score line on top of AbsRecordView, whose recording
 * steps call the hooks here to relabel, dim and enable the button. A click toggles recording.
 * After a successful evaluation, the button is reset and the score is shown as passed or failed.
 */
package com.quavivik.content.exercise.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.quavivik.content.exercise.R
import com.quavivik.hsibusiness.oraleval.model.RecognizeSentence

/**
 * Records the user reading a spoken question's answer; the oral evaluation's score shows beside
 * the record button.
 */
open class ExerciseRecordAudioView(context: Context, attrs: AttributeSet) : AbsRecordView(context, attrs) {

    /**
     * Protected so subclasses can restyle it; getRecordImage and getAnimFromView hand the same
     * view out.
     */
    protected val recordButton = TextView(context)
    private val scoreView = TextView(context)

    init {
        orientation = VERTICAL
        recordButton.setText(R.string.exercise_spoken_record)
        recordButton.setOnClickListener { toggleRecord() }
        addView(recordButton)
        // Stays hidden until the first showScore.
        scoreView.visibility = View.GONE
        addView(scoreView)
    }

    /**
     * Passes the reference text straight to AbsRecordView.initData.
     */
    fun setAnswerText(text: String?) = initData(text)

    fun setRecordEnabled(enabled: Boolean) {
        recordButton.isEnabled = enabled
    }

    fun getRecordImage(): View = recordButton

    fun getAnimFromView(): View = recordButton

    fun getAnimToView(): View = scoreView

    fun setAudioResult(path: String?, score: Float, isRight: Boolean, recognizeSentence: RecognizeSentence?) =
            showScore(score, isRight, recognizeSentence)

    fun showScore(score: Float, isPassed: Boolean, recognizeSentence: RecognizeSentence?) {
        // Math.round gives a whole number for the string, so 86.5 shows as 87.
        scoreView.text = context.getString(if (isPassed) R.string.exercise_spoken_score_passed else R.string.exercise_spoken_score_failed, Math.round(score))
        scoreView.visibility = View.VISIBLE
    }

    override fun onUpdateSoundWave(percent: Double) {
        // percent is clamped to 0..1 and mapped to an alpha of 0.5..1, so 0.4 gives 0.7, 1.7 gives
        // 1.0 and -0.2 gives 0.5.
        recordButton.alpha = (0.5 + 0.5 * Math.min(1.0, Math.max(0.0, percent))).toFloat()
    }

    override fun onStartRecord() {
        recordButton.setText(R.string.exercise_spoken_stop)
    }

    override fun onStopRecord() {
        // Only the dimming is undone; the label keeps saying stop until upload or reset relabels
        // it.
        recordButton.alpha = 1f
    }

    override fun onUploadRecord() {
        recordButton.setText(R.string.exercise_spoken_evaluating)
        // A disabled button gets no clicks, so no new recording starts until onResetRecord enables
        // it again.
        recordButton.isEnabled = false
    }

    override fun onResetRecord() {
        recordButton.alpha = 1f
        recordButton.setText(R.string.exercise_spoken_record)
        recordButton.isEnabled = true
    }

    override fun onUploadRecordSucceed(score: Float, isAnswerRight: Boolean, recognizeSentence: RecognizeSentence?) {
        // Resets first, so the button is usable again before the score appears.
        onResetRecord()
        showScore(score, isAnswerRight, recognizeSentence)
    }
}
