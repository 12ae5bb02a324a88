/*
 * Shows one spoken-answer exercise: it plays a reference recording, records the learner and colors
 * the answer text word by word from speech-recognition scores. setData stores the question,
 * callback and mode flags, then renderUI fills the views. When the main record view finishes an
 * upload, its callback either records a new answer or reloads a saved one, then animates and
 * recolors the text. The practice record view's callback replays the animation, passes its result
 * to the main view and plays a sound. isShowResultMode and questionItemsEntity steer all these
 * paths, and mLastWordColor carries over between text renders.
 */
package com.quavivik.content.exercise.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import app.core.ExerciseAnimationHelper
import app.core.ExerciseSpokenStore
import app.core.QuestionRenderer
import app.core.SwitchFlags
import app.core.IExerciseViewAnswerCallback
import app.core.select

import com.quavivik.content.exercise.R
import com.quavivik.content.exercise.model.ExerciseCmsData
import com.quavivik.hsibusiness.oraleval.model.RecognizeSentence
import com.quavivik.hsibusiness.oraleval.model.RecognizeWord
import app.core.SoundEffectPlayer as SoundPoolManager

class ExerciseSpokenBodyContainerView constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseExerciseBodyContainerView(context, attrs, defStyleAttr) {

    /**
     * setData fills this field and the next two before any render, and both upload callbacks read
     * them later.
     */
    var exerciseAnswerCallback: IExerciseViewAnswerCallback? = null
    var questionItemsEntity: ExerciseCmsData.QuestionItemsEntity? = null
    var isLastQuestionItem: Boolean = false

    private var mSoundPoolManager: SoundPoolManager? = null

    /**
     * True when showing an earlier result rather than taking a new answer; it picks the branch in
     * the main upload callback, in animRecordAudio and in renderUI.
     */
    var isShowResultMode: Boolean = false

    var exerciseRecordAudioView: ExerciseRecordAudioView? = null
    var trainRecordAudioView: ExerciseTrainRecordAudioView? = null

    var answerSpokenLayout: View? = null

    var answerSpokenView: ExerciseSpokenPlayView? = null

    var mySpokenView: ExerciseSpokenPlayView? = null

    var answerTextView: TextView? = null

    var answerLayout: View? = null

    private var mScoreView: TextView? = null

    /**
     * Starts at 0 and is set to grey at the end of init. After that it holds the color of the last
     * matched word, even across renders, so gap spans in a later render use that color.
     */
    var mLastWordColor: Int = 0


    init {
        // Inflating with this view as root adds the layout's children straight into this
        // container.
        LayoutInflater.from(context).inflate(R.layout.view_exercise_spoken_body_view, this)
        exerciseRecordAudioView = findViewById<ExerciseRecordAudioView>(R.id.exercise_record_play_answer_view)
        trainRecordAudioView = findViewById<ExerciseTrainRecordAudioView>(R.id.exercise_train_record_view)
        answerSpokenLayout = findViewById<View>(R.id.exercise_record_answer_play_view_layout)
        mySpokenView = findViewById<ExerciseSpokenPlayView>(R.id.exercise_my_record_audio_view)
        answerSpokenView = findViewById<ExerciseSpokenPlayView>(R.id.exercise_record_answer_play_view)
        answerTextView = findViewById<TextView>(R.id.exercise_record_answer_text_view)
        answerLayout = findViewById<View>(R.id.exercise_record_answer_layout)
        val answerSpokenImage = findViewById<View>(R.id.exercise_record_voice_answer_text)
        // Tapping the image acts the same as tapping the reference play view.
        answerSpokenImage?.setOnClickListener { answerSpokenView?.performClick() }

        mScoreView = findViewById<TextView>(R.id.exercise_record_score)
        mScoreView?.setVisibility(View.GONE)
        // Tapping the score hides the answer area, turns off recording and replays the record
        // view's move animation.
        mScoreView?.setOnClickListener {

            answerLayout?.setVisibility(View.INVISIBLE)
            exerciseRecordAudioView?.setRecordEnabled(false)
            ExerciseAnimationHelper.animate(exerciseRecordAudioView?.getAnimFromView(), exerciseRecordAudioView?.getAnimToView())
        }

        // In either branch the callback then animates and recolors the text with the new
        // recognition. It hides the reference audio when there is none, or when a new answer was
        // right; && binds tighter than ||.
        exerciseRecordAudioView?.onUploadAudioFinishedCallback = { path: String?, score: Float, isRight: Boolean, recognizeSentence: RecognizeSentence? ->
            if (!isShowResultMode) {
                mySpokenView?.setAudio(path, true)

                //update question obj
                questionItemsEntity?.recognizeSentence = recognizeSentence
                // recognizeSentence is stored on the entity first, so the answer built here and
                // later renders both carry it.
                val choiceAnswer = QuestionRenderer.buildAnswer(questionItemsEntity, isRight, score)

                exerciseAnswerCallback?.onAnswerQuestion(questionItemsEntity, choiceAnswer, isRight)
                // Saves the recording path under the item ID; the result-mode branch below reads
                // it back.
                ExerciseSpokenStore.INSTANCE.saveExerciseSpokenData(questionItemsEntity?.getItemID(), path)

                // The practice recorder appears only after a wrong answer.
                trainRecordAudioView?.setVisibility(select(isRight, View.GONE, View.VISIBLE))
            } else {

                val spokenAudio = ExerciseSpokenStore.INSTANCE.getExerciseSpokenData(questionItemsEntity?.getItemID())
                mySpokenView?.setAudio(spokenAudio, true)
                // TextUtils.isEmpty is true for null too, so with no saved path the learner's
                // audio view is hidden.
                mySpokenView?.setVisibility(select(TextUtils.isEmpty(spokenAudio), View.GONE, View.VISIBLE))

                trainRecordAudioView?.setVisibility(View.VISIBLE)

            }

            animRecordAudio(isRight)

            renderAnswerUI(QuestionRenderer.getAnswerObject(questionItemsEntity)?.text, recognizeSentence)
            answerSpokenLayout?.setVisibility(select(TextUtils.isEmpty(QuestionRenderer.getAnswerObject(questionItemsEntity)?.audio) || !isShowResultMode && isRight, View.GONE, View.VISIBLE))
        }

        // Practice attempts don't call the answer callback. After the animation they push their
        // result into the main record view, recolor the text and give feedback.
        trainRecordAudioView?.onUploadAudioFinishedCallback = { path: String?, score: Float, isRight: Boolean, recognizeSentence: RecognizeSentence? ->

            ExerciseAnimationHelper.animateWithCallback(exerciseRecordAudioView?.getAnimFromView(), exerciseRecordAudioView?.getAnimToView(), {

                exerciseRecordAudioView?.setAudioResult(path, score, isRight, recognizeSentence)

                renderAnswerUI(QuestionRenderer.getAnswerObject(questionItemsEntity)?.text, recognizeSentence)

                mySpokenView?.setAudio(path, true)

                if (isRight) {
                    // mSoundPoolManager is null unless the flag was on at attach, so no sound
                    // plays then.
                    mSoundPoolManager?.play(R.raw.exercise_all_right)
                } else {
                    mSoundPoolManager?.play(R.raw.exercise_has_error)
                }
            })
        }
        mLastWordColor = Color.parseColor("#666666")
    }

    private fun animRecordAudio(isRight: Boolean) {
        ExerciseAnimationHelper.animateWithListener(exerciseRecordAudioView?.getAnimFromView(), exerciseRecordAudioView?.getAnimToView(), object : AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                // Answering right shows nothing here (INVISIBLE); a wrong answer or result mode
                // shows the answer area.
                answerLayout?.setVisibility(select(isShowResultMode || !isRight, View.VISIBLE, View.INVISIBLE))

                if (!isShowResultMode) {
                    if (isRight) {
                        // When right, the last item gets AFTER_ANSWER_LAST_CORRECT and any other
                        // item gets NONE. When wrong, the states are AFTER_ANSWER_LAST and
                        // AFTER_ANSWER.
                        exerciseAnswerCallback?.updateBottomViewExerciseChoiceState(select(isLastQuestionItem, ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER_LAST_CORRECT, ExerciseChoiceCardBottomView.ExerciseChoiceState.NONE))
                    } else {
                        exerciseAnswerCallback?.updateBottomViewExerciseChoiceState(select(isLastQuestionItem, ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER_LAST, ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER))
                    }
                }
            }
        })
    }

    /**
     * All four fields must be set before renderUI, which reads them.
     */
    override fun setData(entity: ExerciseCmsData.QuestionItemsEntity?, showResult: Boolean, isLast: Boolean, callback: IExerciseViewAnswerCallback?) {
        this.questionItemsEntity = entity
        this.exerciseAnswerCallback = callback
        this.isLastQuestionItem = isLast
        this.isShowResultMode = showResult

        renderUI()
    }

    private fun renderUI() {
        // With a null entity nothing is rendered, and the views keep what they showed before.
        val entity = questionItemsEntity ?: return
        exerciseRecordAudioView?.let {
            it.audioSample = QuestionRenderer.getAnswerObject(entity)?.text
        }

        exerciseRecordAudioView?.let {
            it.setAnswerText(QuestionRenderer.getAnswerObject(entity)?.text)
        }

        trainRecordAudioView?.let {
            it.setAnswerText(QuestionRenderer.getAnswerObject(entity)?.text)
        }

        // Uses the entity's stored recognition, so result mode restores the earlier coloring.
        renderAnswerUI(QuestionRenderer.getAnswerObject(entity)?.text, questionItemsEntity?.recognizeSentence)

        answerSpokenView?.setAudio(QuestionRenderer.getAnswerObject(entity)?.audio, false)

        if (isShowResultMode) {
            // In result mode the reference audio shows only if the answer has audio.
            answerSpokenLayout?.setVisibility(select(TextUtils.isEmpty(QuestionRenderer.getAnswerObject(entity)?.audio), View.GONE, View.VISIBLE))

            exerciseRecordAudioView?.getRecordImage()?.setEnabled(false)
            // The score is shown on a later message-loop pass, and the entity is read again then,
            // so a setData in between shows the newer entity's score.
            exerciseRecordAudioView?.post(object : Runnable {
                override fun run() {
                    if (questionItemsEntity != null) {
                        exerciseRecordAudioView?.showScore(questionItemsEntity!!.score, questionItemsEntity!!.isScorePassed, questionItemsEntity?.recognizeSentence)
                    }
                }
            })

        } else {
            // When answering, the reference audio stays hidden until the upload callback decides.
            answerSpokenLayout?.setVisibility(View.GONE)
        }
    }

    // Colors each recognized word by its score; text outside the matched words takes the last used color.
    private fun renderAnswerUI(answerText: String?, recognizeSentence: RecognizeSentence?) {
        // With null text nothing changes, and the text view keeps its old content.
        if (answerText == null) {
            return
        }
        val answerSpanString = SpannableString(answerText)
        var findIndex = 0
        if (recognizeSentence != null && recognizeSentence.recognizeWords != null) {

            var orginWords = ArrayList<RecognizeWord>()
            for(word in recognizeSentence.recognizeWords) {
                // Words of type 4 are left out and never get their own color.
                if (word.type != 4) {
                    orginWords.add(word)
                }
            }

            for (word in orginWords) {
                // The search starts after the last match and is case-sensitive; a word not found
                // gives -1 and is skipped, leaving findIndex unchanged.
                var index = answerText.indexOf(word.text, findIndex, false)
                // Text between matches takes the color of the previous word.
                if (index > findIndex) {
                    answerSpanString.setSpan(ForegroundColorSpan(mLastWordColor), findIndex, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                if (index >= 0) {
                    val endIndex = index + word.text.length
                    mLastWordColor = select(word.score >= 6, context.resources.getColor(R.color.green), Color.parseColor("#ED6247"))
                    answerSpanString.setSpan(ForegroundColorSpan(mLastWordColor), index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    findIndex = endIndex
                }
            }
        }

        // Colors the rest after the last match, or the whole string when no word matched, with
        // mLastWordColor.
        if (findIndex < answerText.length) {
            answerSpanString.setSpan(ForegroundColorSpan(mLastWordColor), findIndex, answerText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        answerTextView?.let {
            it.text = answerSpanString
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (SwitchFlags.isEnabled()) {
            // The sound player exists only while attached and only when the flag is on.
            mSoundPoolManager = SoundPoolManager(context, R.raw.exercise_all_right, R.raw.exercise_has_error)
        }
    }

    override fun onDetachedFromWindow() {
        // Released before the superclass detaches; a later attach makes a new one.
        mSoundPoolManager?.release()
        super.onDetachedFromWindow()
    }
}
