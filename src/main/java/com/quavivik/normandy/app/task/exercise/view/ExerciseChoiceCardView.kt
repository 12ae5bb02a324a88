/*
 * Shows one exercise question as a card with a body area and a bottom action bar, and passes
 * answers and bar clicks on to a host callback. setData stores the item, builds a new explain
 * controller, resets the bar and rebuilds the body for an OPTION or SPOKEN question. The body view
 * reports answers through answerCallback, which records correctness for the bar to read later.
 * Most bar actions first stop audio playback and recording before notifying the host.
 */
package com.quavivik.normandy.app.task.exercise.view

import android.content.Context
import android.support.v7.widget.CardView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.quavivik.hjaudioplayer.PlayControl
import com.quavivik.normandy.R
import com.quavivik.normandy.app.task.exercise.ExerciseExplainController
import com.quavivik.normandy.app.task.exercise.model.ExerciseAnswer
import com.quavivik.normandy.app.task.exercise.model.ExerciseCmsData.QuestionItemsEntity
import com.quavivik.normandy.app.task.exercise.model.ExerciseCmsData.QuestionType

import common.Conditions
import common.RecordManager
import common.ViewFinder

class ExerciseChoiceCardView(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr), IExerciseChoiceBottomViewListener {

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Set by the host. Every forward uses a safe call, so while this is null, answers and clicks
     * reach no one.
     */
    var exerciseChoiceCardCallback: ExerciseChoiceCardCallback? = null

    private var bodyContainerView: FrameLayout? = null

    private var questionBottomBar: ExerciseChoiceCardBottomView? = null

    private var isShowResultMode = false  //当前为显示结果页模式

    private var isLastQuestionItem = false //是否为最后一道题

    private var currentQuestionItemsEntity: QuestionItemsEntity? = null

    /**
     * Written only by answerCallback.onAnswerQuestion and not cleared by setData, so the bar reads
     * the last reported value until the next answer.
     */
    private var answerIsCorrect = false //是否回答正确

    private var exerciseExplainController: ExerciseExplainController? = null


    /**
     * Handed to each body view built in setData so answers and bar-state changes from the body
     * come back through this card.
     */
    val answerCallback: IExerciseViewAnswerCallback

    init {
        // Runs before answerCallback is assigned. It only inflates the layout and sets the bar, so
        // it does not depend on that callback.
        initView()
        answerCallback = object : IExerciseViewAnswerCallback {

            override fun onAnswerQuestion(entity: QuestionItemsEntity?, answer: ExerciseAnswer?, isCorrect: Boolean) {
                this@ExerciseChoiceCardView.answerIsCorrect = isCorrect
                exerciseChoiceCardCallback?.onAnswerQuestion(entity, answer, isCorrect)
            }

            override fun updateBottomViewExerciseChoiceState(state: ExerciseChoiceCardBottomView.ExerciseChoiceState) {
                this@ExerciseChoiceCardView.updateBottomViewExerciseChoiceState(state)
            }
        }
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_exercise_choice_card_view, this)
        bodyContainerView = ViewFinder.find(this, R.id.exercise_choice_card_container) as FrameLayout?
        questionBottomBar = ViewFinder.find(this, R.id.exercise_choice_card_bottom_bar) as ExerciseChoiceCardBottomView?
        questionBottomBar?.setListener(this)
        // No item is bound yet, so the bar starts with hasSolution false and answerIsCorrect
        // false.
        updateBottomViewExerciseChoiceState(ExerciseChoiceCardBottomView.ExerciseChoiceState.NONE)
    }

    public fun setData(data: QuestionItemsEntity?, isShowResultMode: Boolean = false, isLastQuestionItem: Boolean = false) {

        // A null item leaves the previously shown question, body and bar unchanged.
        if (data == null) {
            return
        }
        this.isShowResultMode = isShowResultMode
        this.isLastQuestionItem = isLastQuestionItem
        currentQuestionItemsEntity = data
        // Replaced on each call without dismissing the previous controller; the next-click
        // handlers dismiss only the current one.
        exerciseExplainController = ExerciseExplainController(context).bindQuestionItem(data)

        // Must come after currentQuestionItemsEntity is set so hasSolution reflects the new item.
        updateBottomViewExerciseChoiceState(Conditions.choose(isShowResultMode, ExerciseChoiceCardBottomView.ExerciseChoiceState.RESULTS, ExerciseChoiceCardBottomView.ExerciseChoiceState.NONE))

        //清空
        bodyContainerView?.removeAllViews()

        // Any other question type leaves the container empty after the clear above.
        when (data.questionType) {
            QuestionType.OPTION -> {
                val optionView = ExerciseContainerOptionView(context)
                bodyContainerView?.addView(optionView)
                optionView.setData(data, isShowResultMode, isLastQuestionItem, answerCallback)
            }
            QuestionType.SPOKEN -> {
                val spokenBodyView = ExerciseContainerSpokenView(context)
                bodyContainerView?.addView(spokenBodyView)
                spokenBodyView.setData(data, isShowResultMode, isLastQuestionItem, answerCallback)
            }
        }
    }

    private fun hasSolution(): Boolean {
        // A null or empty solution counts as none.
        return !TextUtils.isEmpty(currentQuestionItemsEntity?.solution)
    }

    public fun updateBottomViewExerciseChoiceState(state: ExerciseChoiceCardBottomView.ExerciseChoiceState) {
        // Sends the requested state together with the current solution flag and the last recorded
        // correctness.
        questionBottomBar?.uploadState(state, hasSolution(), answerIsCorrect)
    }

    /**
     * Same as onAfterAnswerNextClick: hide the explanation, then ask the host for the next page.
     */
    override fun onResultNextClick() {
        exerciseExplainController?.dismiss(this)
        exerciseChoiceCardCallback?.onLookNextPage()
    }

    override fun onAfterAnswerSolutionClick() {
        PlayControl.getInstance().stop()
        RecordManager.stop()
        exerciseChoiceCardCallback?.onShowExp()
    }

    override fun onAfterAnswerNextClick() {
        exerciseExplainController?.dismiss(this)
        exerciseChoiceCardCallback?.onLookNextPage()
    }

    /**
     * Stops playback and recording, then reports through onNextQuestionClick rather than
     * onLookNextPage.
     */
    override fun onResultSolutionClick() {
        PlayControl.getInstance().stop()
        RecordManager.stop()
        exerciseChoiceCardCallback?.onNextQuestionClick()
    }

    override fun onAfterAnswerUploadClick() {
        PlayControl.getInstance().stop()
        RecordManager.stop()
        // The bar switches to the uploading state before the host is told, so it shows uploading
        // while onUploadAnswerScore runs.
        updateBottomViewExerciseChoiceState(ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER_UPLOADING)
        exerciseChoiceCardCallback?.onUploadAnswerScore()
    }

    override fun onResultPreClick() {
        PlayControl.getInstance().stop()
        RecordManager.stop()
        exerciseChoiceCardCallback?.onLookPreviousPage()
    }


    /**
     * Implemented by the host. This card calls every member except onLookResultPage.
     */
    interface ExerciseChoiceCardCallback {
        /**
         * 显示选择题解析
         */
        fun onShowExp()

        /**
         * 点击上传答案获取分数
         */
        fun onUploadAnswerScore()

        /**
         * 查看上一题
         */
        fun onLookPreviousPage()

        /**
         * 查看下一题
         */
        fun onLookNextPage()

        /**
         * 在答题页面,做完最后一道题,查看结算页
         */
        fun onLookResultPage()

        /**
         *答题
         */
        fun onAnswerQuestion(data: QuestionItemsEntity?, answer: ExerciseAnswer?, isCorrect: Boolean)

        /**
         * 点击解析,进入下一题
         */
        fun onNextQuestionClick()

    }
}
