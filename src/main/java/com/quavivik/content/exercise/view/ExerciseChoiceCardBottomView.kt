/*
 * Implements the bottom action bar of a multiple-choice exercise card, built from an inflated
 * layout that holds two button groups: one shown after an answer and one shown while browsing
 * results. Callers drive it through uploadState, which records the stage, shows one group, enables
 * or disables its buttons, shows a spinner during upload and fades the bar in. Clicks are
 * throttled to one per second and passed to a single listener according to the clicked view's id
 * and, for the after-answer Next button, the stored stage. The listener must be set with
 * setListener before clicks have any effect, and onClick reads the stage last set by uploadState.
 */
package com.quavivik.content.exercise.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.content.exercise.R

/**
 * Acts as its own click listener for every button it wires, so all routing happens in onClick.
 */
class ExerciseChoiceCardBottomView(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Delegates to the primary constructor with defStyleAttr 0.
     */
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    /**
     * The after-answer fields are filled by initView from the inflated layout. Any of them stays
     * null if the layout lacks the matching id, so every use goes through a safe call.
     */
    var afterAnswerWrapper: View? = null
    var afterAnswerSolution: View? = null
    var afterAnswerNext: View? = null
    var afterAnswerSolutionDivider: View? = null
    var afterAnswerImage: ImageView? = null
    var afterAnswerText: TextView? = null
    /**
     * The results fields hold the Previous, Solution and Next buttons of the results group and its
     * wrapper.
     */
    var resultsWrapper: View? = null
    var resultsPre: View? = null
    var resultsSolution: View? = null
    var resultsSolutionDivider: View? = null
    var resultsNext: View? = null
    /**
     * Stays null until setListener is called, so clicks before then are throttled but otherwise
     * ignored.
     */
    private var exerciseChoiceBottomViewListener: IExerciseChoiceBottomViewListener? = null
    /**
     * Holds the wall-clock time in milliseconds of the last accepted click. Starting at 0 lets the
     * first click pass.
     */
    private var lastButtonClickTime: Long = 0L

    /**
     * Runs during construction, so the view fields are set before any call to uploadState.
     */
    init {
        initView()
    }

    private fun initView() {
        // Passing this as the root attaches the inflated children to this FrameLayout, which is
        // what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_exercise_choice_card_bottom, this)
        afterAnswerWrapper = findViewById(R.id.exercise_choice_after_answer)
        afterAnswerSolution = findViewById(R.id.exercise_choice_after_answer_solution)
        afterAnswerSolutionDivider = findViewById(R.id.exercise_choice_after_answer_solution_divider)
        afterAnswerNext = findViewById(R.id.exercise_choice_after_answer_next)
        afterAnswerImage = findViewById(R.id.exercise_choice_after_next_image)
        afterAnswerText = findViewById(R.id.exercise_choice_after_next_text)

        resultsWrapper = findViewById(R.id.exercise_choice_results)
        resultsPre = findViewById(R.id.exercise_choice_results_pre)
        resultsSolution = findViewById(R.id.exercise_choice_results_solution)
        resultsSolutionDivider = findViewById(R.id.exercise_choice_results_solution_divider)
        resultsNext = findViewById(R.id.exercise_choice_results_next)

        // Only these five buttons get a listener. The image and text inside the Next button have
        // none.
        addClickListener(afterAnswerSolution)
        addClickListener(afterAnswerNext)

        addClickListener(resultsPre)
        addClickListener(resultsSolution)
        addClickListener(resultsNext)
    }

    /**
     * A click within 1000 ms of the last accepted one is dropped without updating the timestamp.
     * For example, if a click is accepted at 5000, a click at 5800 is dropped and a click at 6000
     * is accepted.
     */
    override fun onClick(v: View?) {
        // 限制按钮点击的速度
        if (System.currentTimeMillis() - lastButtonClickTime < 1000) {
            return
        }
        // The timestamp is updated before dispatch, even for a view whose id matches no branch.
        lastButtonClickTime = System.currentTimeMillis()

        // A null view gives a null id, which matches no branch.
        val viewId = v?.id
        if (viewId == R.id.exercise_choice_after_answer_solution) {
            exerciseChoiceBottomViewListener?.onAfterAnswerSolutionClick()
        } else if (viewId == R.id.exercise_choice_after_answer_next) {
            // This one button means Next in AFTER_ANSWER and upload in AFTER_ANSWER_LAST and
            // AFTER_ANSWER_UPLOAD_ERROR. In every other stage a click does nothing.
            when(this.exerciseChoiceState) {
                ExerciseChoiceState.AFTER_ANSWER -> exerciseChoiceBottomViewListener?.onAfterAnswerNextClick()
                ExerciseChoiceState.AFTER_ANSWER_LAST -> exerciseChoiceBottomViewListener?.onAfterAnswerUploadClick()
                ExerciseChoiceState.AFTER_ANSWER_UPLOAD_ERROR -> exerciseChoiceBottomViewListener?.onAfterAnswerUploadClick()
                else -> {}
            }
        } else if (viewId == R.id.exercise_choice_results_pre) {
            exerciseChoiceBottomViewListener?.onResultPreClick()
        } else if (viewId == R.id.exercise_choice_results_solution) {
            exerciseChoiceBottomViewListener?.onResultSolutionClick()
        } else if (viewId == R.id.exercise_choice_results_next) {
            exerciseChoiceBottomViewListener?.onResultNextClick()
        }
    }

    /**
     * Views added here are routed only if their id matches one of the branches in onClick.
     */
    fun addClickListener(view: View?) {
        view?.setOnClickListener(this)
    }

    /**
     * 底部UI阶段
     * 每个阶段对应不同的按钮，以及一些页面文本显示
     */
    enum class ExerciseChoiceState {
        /**
         * 默认状态，什么都不显示
         */
        NONE,

        /**
         * 答案显示阶段，显示解析、Next按钮
         */
        AFTER_ANSWER,

        /**
         * 最后一题作答阶段，显示解析、查看结果按钮
         */
        AFTER_ANSWER_LAST,

        /**
         * 最后一题作答正确的阶段，不显示底部视图
         */
        AFTER_ANSWER_LAST_CORRECT,

        /**
         * 答案已经提交，网络请求中
         */
        AFTER_ANSWER_UPLOADING,

        /**
         * 答案已经提交，网络请求成功
         */
        AFTER_ANSWER_UPLOAD_SUCCESS,

        /**
         * 答案已经提交，网络请求失败
         */
        AFTER_ANSWER_UPLOAD_ERROR,

        /**
         * 查看结果阶段  Previous  Solution  Next
         */
        RESULTS,

        /**
         * 查看结果首页阶段  Solution  Next
         */
        RESULTS_FIRST,

        /**
         * 查看结果末页阶段 Previous  Solution
         */
        RESULTS_LAST,

        /**
         * 查看结果，只有一页 Solution
         */
        RESULTS_SINGLE
    }

    /**
     * Starts as NONE. It is written only by uploadState and read by onClick to choose the Next
     * action.
     */
    private var exerciseChoiceState = ExerciseChoiceState.NONE

    /**
     * hasSolution controls the Solution button and its divider. answerIsCorrect is read only in
     * the two upload stages, where it hides Solution: for example, UPLOADING with hasSolution true
     * and answerIsCorrect true shows no Solution button.
     */
    fun uploadState(state: ExerciseChoiceState, hasSolution: Boolean = true, answerIsCorrect: Boolean = false) {
        exerciseChoiceState = state
        // Every stage except NONE and AFTER_ANSWER_LAST_CORRECT makes the bar visible, including
        // AFTER_ANSWER_UPLOAD_SUCCESS, which configures nothing else.
        this.visibility = if (exerciseChoiceState == ExerciseChoiceState.NONE || exerciseChoiceState == ExerciseChoiceState.AFTER_ANSWER_LAST_CORRECT) View.GONE else View.VISIBLE

        when (exerciseChoiceState) {
            // Child views keep whatever state the previous stage left; only the bar is hidden.
            ExerciseChoiceState.NONE -> {
            }
            ExerciseChoiceState.AFTER_ANSWER -> {
                showAfterAnswer(hasSolution)

                // Hides the spinner that an earlier uploading stage may have left showing.
                afterAnswerImage?.visibility = View.GONE

                afterAnswerNext?.isEnabled = true
                afterAnswerText?.setText(R.string.exercise_choice_card_bottom_next)
            }
            ExerciseChoiceState.AFTER_ANSWER_LAST -> {
                showAfterAnswer(hasSolution)

                afterAnswerNext?.isEnabled = true
                afterAnswerImage?.visibility = View.GONE
                afterAnswerText?.setText(R.string.exercise_choice_card_bottom_see_result)
            }
            ExerciseChoiceState.AFTER_ANSWER_LAST_CORRECT -> {
                showAfterAnswer(false)
                this.visibility = View.GONE
            }
            ExerciseChoiceState.AFTER_ANSWER_UPLOADING -> {
                showAfterAnswer(hasSolution && !answerIsCorrect)

                afterAnswerNext?.isEnabled = false
                afterAnswerImage?.visibility = View.VISIBLE
                // A new AnimationDrawable is loaded on each call. The cast requires the resource
                // to be an animation drawable.
                var drawable = resources.getDrawable(R.drawable.ani_loading_small_green_small) as AnimationDrawable
                afterAnswerImage?.setImageDrawable(drawable)
                // The animation is started after the drawable is attached to the image view.
                drawable.start()
                afterAnswerText?.setText(R.string.exercise_choice_card_bottom_upload)
            }
            ExerciseChoiceState.AFTER_ANSWER_UPLOAD_SUCCESS -> {
                // 这种情况暂不处理
            }
            ExerciseChoiceState.AFTER_ANSWER_UPLOAD_ERROR -> {
                showAfterAnswer(hasSolution && !answerIsCorrect)

                afterAnswerNext?.isEnabled = true
                afterAnswerImage?.visibility = View.GONE
                // Re-enables the button with the see-result label, so a tap calls
                // onAfterAnswerUploadClick again.
                afterAnswerText?.setText(R.string.exercise_choice_card_bottom_see_result)
            }
            ExerciseChoiceState.RESULTS -> {
                // The four results stages differ only in which of Previous and Next are enabled.
                // For example, RESULTS_FIRST disables Previous and RESULTS_SINGLE disables both.
                showResults(hasSolution)

                resultsPre?.isEnabled = true
                resultsNext?.isEnabled = true
            }
            ExerciseChoiceState.RESULTS_FIRST -> {
                showResults(hasSolution)

                resultsPre?.isEnabled = false
                resultsNext?.isEnabled = true
            }
            ExerciseChoiceState.RESULTS_LAST -> {
                showResults(hasSolution)

                resultsPre?.isEnabled = true
                resultsNext?.isEnabled = false
            }
            ExerciseChoiceState.RESULTS_SINGLE -> {
                showResults(hasSolution)

                resultsPre?.isEnabled = false
                resultsNext?.isEnabled = false
            }
        }

        // The fade runs from 0 to 1 over 200 ms on every call that leaves the bar visible, even
        // when the stage has not changed.
        if (this.visibility == View.VISIBLE) {
            val anim = ObjectAnimator.ofFloat(this@ExerciseChoiceCardBottomView, "alpha", 0f, 1f)
            anim.duration = 200
            anim.start()
        }
    }

    /**
     * Replaces any earlier listener, because only one is held.
     */
    fun setListener(listener: IExerciseChoiceBottomViewListener) {
        this.exerciseChoiceBottomViewListener = listener
    }

    /**
     * Shows the after-answer group and hides the results group. When hasSolution is false,
     * Solution is disabled and both it and its divider are removed from the layout.
     */
    private fun showAfterAnswer(hasSolution: Boolean) {
        afterAnswerWrapper?.visibility = View.VISIBLE
        resultsWrapper?.visibility = View.GONE

        afterAnswerSolution?.isEnabled = hasSolution

        afterAnswerSolution?.visibility = if (hasSolution) View.VISIBLE else View.GONE
        afterAnswerSolutionDivider?.visibility = if (hasSolution) View.VISIBLE else View.GONE
    }

    /**
     * Unlike showAfterAnswer, this leaves the enabled state of Solution untouched. Previous and
     * Next are enabled or disabled by each results stage that calls this.
     */
    private fun showResults(hasSolution: Boolean) {
        resultsWrapper?.visibility = View.VISIBLE
        afterAnswerWrapper?.visibility = View.GONE

        // The divider follows the Solution button, so no divider is left showing beside a hidden
        // button.
        resultsSolution?.visibility = if (hasSolution) View.VISIBLE else View.GONE
        resultsSolutionDivider?.visibility = if (hasSolution) View.VISIBLE else View.GONE
    }
}
