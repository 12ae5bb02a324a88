/*
 * Shows one exercise question as a card: it inflates a body container and a bottom bar, and for
 * each question given to setData it puts an option or spoken body view in the container. Body
 * views report answers through answerCallback, which records whether the answer is correct and
 * forwards it to exerciseChoiceCardCallback. The bottom bar reports button taps through the
 * listener overrides, which mostly stop and release audio before notifying the outer callback.
 * Every bottom bar state update also passes the current question's solution flag and the last
 * recorded correctness, so both should be set before a state change.
 */
package com.quavivik.content.exercise.view

import android.content.Context
import android.support.v7.widget.CardView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import core.AudioPlayerHelper
import app.core.findView
import app.core.ExerciseExplainController
import app.core.IExerciseViewAnswerCallback
import com.quavivik.content.exercise.R
import com.quavivik.content.exercise.model.ExerciseAnswer
import com.quavivik.content.exercise.model.ExerciseCmsData
import com.quavivik.hjaudioplayer.PlayControl

class ExerciseChoiceCardView(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CardView(context!!, attrs, defStyleAttr), IExerciseChoiceBottomViewListener {
    /**
     * Implemented by the card's owner to react to answers and to navigation or upload taps; each
     * call is skipped while exerciseChoiceCardCallback is null.
     */
    interface ExerciseChoiceCardCallback {
        fun onAnswerQuestion(data: ExerciseCmsData.QuestionItemsEntity?, answer: ExerciseAnswer?, isCorrect: Boolean)

        fun onUploadAnswerScore()

        fun onLookNextPage()

        fun onLookResultPage()

        fun onNextQuestionClick()

        fun onLookPreviousPage()

        fun onShowExp()
    }

    private var bodyContainerView: FrameLayout? = null
    private var questionBottomBar: ExerciseChoiceCardBottomView? = null
    private var exerciseExplainController: ExerciseExplainController? = null
    private var currentQuestionItemsEntity: ExerciseCmsData.QuestionItemsEntity? = null
    /**
     * Written only by answerCallback and never reset by setData, so it keeps the last reported
     * result until the next answer arrives.
     */
    private var answerIsCorrect = false
    private var isShowResultMode = false
    private var isLastQuestionItem = false

    var exerciseChoiceCardCallback: ExerciseChoiceCardCallback? = null

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        initView()
    }

    /**
     * Runs from init before any question is set, so the first NONE state is computed with
     * hasSolution() false.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_exercise_choice_card_view, this)
        bodyContainerView = findView<FrameLayout>(R.id.exercise_choice_card_container)
        questionBottomBar = findView<ExerciseChoiceCardBottomView>(R.id.exercise_choice_card_bottom_bar)
        questionBottomBar?.setListener(this)
        updateBottomViewExerciseChoiceState(ExerciseChoiceCardBottomView.ExerciseChoiceState.NONE)
    }

    /**
     * Null data is ignored and the card keeps its previous content. The question is stored before
     * the state update so hasSolution() checks the new solution.
     */
    fun setData(data: ExerciseCmsData.QuestionItemsEntity?, isShowResultMode: Boolean = false, isLastQuestionItem: Boolean = false) {
        data?.let {
            this.isShowResultMode = isShowResultMode
            this.isLastQuestionItem = isLastQuestionItem
            currentQuestionItemsEntity = it
            // A fresh explain controller is built for each question, and the solution buttons use
            // it.
            exerciseExplainController = ExerciseExplainController(context).setData(it)
            updateBottomViewExerciseChoiceState(if (isShowResultMode) ExerciseChoiceCardBottomView.ExerciseChoiceState.RESULTS else ExerciseChoiceCardBottomView.ExerciseChoiceState.NONE)
            // Only one body view is kept at a time; question types other than OPTION and SPOKEN
            // leave the container empty.
            bodyContainerView?.removeAllViews()
            when (it.questionType) {
                ExerciseCmsData.QuestionType.OPTION ->
                    ExerciseOptionBodyContainerView(context).also { view ->
                        bodyContainerView?.addView(view)
                        view.setData(it, isShowResultMode, isLastQuestionItem, answerCallback)
                    }
                ExerciseCmsData.QuestionType.SPOKEN -> {
                    ExerciseSpokenBodyContainerView(context).also { view ->
                        bodyContainerView?.addView(view)
                        view.setData(it, isShowResultMode, isLastQuestionItem, answerCallback)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * 下一题查看结果
     */
    override fun onAfterAnswerNextClick() {
        // Playback is stopped and released before moving on to the next question.
        PlayControl.getInstance().stop()
        AudioPlayerHelper.release()
        exerciseChoiceCardCallback?.onNextQuestionClick()
    }

    /**
     * 选完答案，显示结果 - 查看结果
     */
    override fun onResultNextClick() {
        PlayControl.getInstance().stop()
        AudioPlayerHelper.release()
        exerciseChoiceCardCallback?.onLookResultPage()
    }

    /**
     * The bar switches to AFTER_ANSWER_UPLOADING before the owner is told to upload, so the
     * uploading state appears first.
     */
    override fun onAfterAnswerUploadClick() {
        PlayControl.getInstance().stop()
        AudioPlayerHelper.release()
        updateBottomViewExerciseChoiceState(ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER_UPLOADING)
        exerciseChoiceCardCallback?.onUploadAnswerScore()
    }

    override fun onResultPreClick() {
        PlayControl.getInstance().stop()
        AudioPlayerHelper.release()
        exerciseChoiceCardCallback?.onLookPreviousPage()
    }

    /**
     * Unlike the other taps, this one leaves audio playing; it shows the explanation on this card
     * and then calls onLookNextPage.
     */
    override fun onAfterAnswerSolutionClick() {
        exerciseExplainController?.showExplainView(this)
        exerciseChoiceCardCallback?.onLookNextPage()
    }

    override fun onResultSolutionClick() {
        PlayControl.getInstance().stop()
        AudioPlayerHelper.release()
        exerciseChoiceCardCallback?.onShowExp()
    }

    /**
     * Public, so the owner can also change the bar state; the flags come from the stored question
     * and answerIsCorrect.
     */
    fun updateBottomViewExerciseChoiceState(state: ExerciseChoiceCardBottomView.ExerciseChoiceState) {
        questionBottomBar?.uploadState(state, hasSolution(), answerIsCorrect)
    }

    /**
     * A null question or a null or empty solution gives false.
     */
    private fun hasSolution() = !TextUtils.isEmpty(currentQuestionItemsEntity?.solution)

    /**
     * Property initializers and init blocks run in declaration order, so this is set after
     * initView; only setData reads it, after construction.
     */
    val answerCallback: IExerciseViewAnswerCallback = object : IExerciseViewAnswerCallback{
        override fun onAnswerQuestion(data: ExerciseCmsData.QuestionItemsEntity?, userAnswer: ExerciseAnswer?, isAnswerRight: Boolean) {
            answerIsCorrect = isAnswerRight
            exerciseChoiceCardCallback?.onAnswerQuestion(data, userAnswer, isAnswerRight)
        }

        override fun updateBottomViewExerciseChoiceState(state: ExerciseChoiceCardBottomView.ExerciseChoiceState) {
            // Goes through the card's method so that state changes from a body view also carry the
            // solution flag and correctness.
            this@ExerciseChoiceCardView.updateBottomViewExerciseChoiceState(state)
        }
    }
}
