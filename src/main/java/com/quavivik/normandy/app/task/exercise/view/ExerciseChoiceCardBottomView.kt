/*
 * A footer for a choice-exercise card: it inflates its layout, keeps two button bars (an
 * after-answer bar and a results bar) and forwards their clicks to one listener. Callers drive it
 * through uploadState, which stores the state, shows one bar or hides the whole view, sets enabled
 * flags and labels, then fades the view in. onClick reads that stored state to decide which "next"
 * callback to fire, so clicks depend on the last uploadState call. Until setListener is called,
 * clicks reach no callback.
 */
package com.quavivik.normandy.app.task.exercise.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.normandy.R

class ExerciseChoiceCardBottomView(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    constructor(context: Context?, attrs: AttributeSet? = null) : this(context, attrs, 0)

    /**
     * Views of the after-answer bar, found in initView; every use goes through safe calls, so a
     * view that is not found is skipped.
     */
    var afterAnswerWrapper: View? = null
    var afterAnswerSolution: View? = null
    var afterAnswerSolutionDivider: View? = null
    var afterAnswerNext: View? = null
    var afterAnswerImage: ImageView? = null
    var afterAnswerText: TextView? = null

    /**
     * Views of the results bar, found and used the same way as the after-answer views.
     */
    var resultsWrapper: View? = null
    var resultsPre: View? = null
    var resultsSolution: View? = null
    var resultsSolutionDivider: View? = null
    var resultsNext: View? = null

    /**
     * Set only by setListener; while it is null, clicks that pass the throttle still reach no
     * callback.
     */
    private var exerciseChoiceBottomViewListener: IExerciseChoiceBottomViewListener? = null

    /**
     * Time in milliseconds of the last accepted click; it starts at 0, so the first click always
     * passes the throttle.
     */
    private var lastButtonClickTime: Long = 0

    init {
        initView()
    }

    /** ButtonClickBlock */
    override fun onClick(v: View?) {
        // Throttle example: if the last accepted click was at 5000 ms, a click at 5600 gives 600 <
        // 1000 and is dropped, while one at 6000 passes; dropped clicks do not move the timestamp.
        if (System.currentTimeMillis() - lastButtonClickTime < 1000) {
            return
        }
        lastButtonClickTime = System.currentTimeMillis()

        // A null view gives a null id, which matches no branch.
        val id = v?.id
        if (id == R.id.exercise_choice_after_answer_solution) {
            exerciseChoiceBottomViewListener?.onAfterAnswerSolution()
        } else if (id == R.id.exercise_choice_after_answer_next) {
            // The same next button means different things in different states; an upload error
            // routes to the same last-question callback as AFTER_ANSWER_LAST, and any other state,
            // uploading included, fires nothing.
            when (exerciseChoiceState) {
                ExerciseChoiceState.AFTER_ANSWER -> {
                    exerciseChoiceBottomViewListener?.onAfterAnswerNext()
                }
                ExerciseChoiceState.AFTER_ANSWER_LAST -> {
                    exerciseChoiceBottomViewListener?.onAfterAnswerLastNext()
                }
                ExerciseChoiceState.AFTER_ANSWER_UPLOAD_ERROR -> {
                    exerciseChoiceBottomViewListener?.onAfterAnswerLastNext()
                }
                else -> {
                }
            }
        } else if (id == R.id.exercise_choice_results_pre) {
            exerciseChoiceBottomViewListener?.onResultsPre()
        } else if (id == R.id.exercise_choice_results_solution) {
            exerciseChoiceBottomViewListener?.onResultsSolution()
        } else if (id == R.id.exercise_choice_results_next) {
            exerciseChoiceBottomViewListener?.onResultsNext()
        }
    }

    /**
     * Inflating with this as the root attaches the layout's views as children, so findViewById can
     * reach them; init runs this before any uploadState call uses the cached fields.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_exercise_choice_card_bottom, this)

        afterAnswerWrapper = findViewById(R.id.exercise_choice_after_answer)
        afterAnswerSolution = findViewById(R.id.exercise_choice_after_answer_solution)
        afterAnswerSolutionDivider = findViewById(R.id.exercise_choice_after_answer_solution_divider)
        afterAnswerNext = findViewById(R.id.exercise_choice_after_answer_next)
        afterAnswerImage = findViewById(R.id.exercise_choice_after_next_image) as ImageView?
        afterAnswerText = findViewById(R.id.exercise_choice_after_next_text) as TextView?

        resultsWrapper = findViewById(R.id.exercise_choice_results)
        resultsPre = findViewById(R.id.exercise_choice_results_pre)
        resultsSolution = findViewById(R.id.exercise_choice_results_solution)
        resultsSolutionDivider = findViewById(R.id.exercise_choice_results_solution_divider)
        resultsNext = findViewById(R.id.exercise_choice_results_next)

        // Only these five views report to onClick; the wrappers, dividers, image and text get no
        // listener.
        addClickListener(afterAnswerSolution)
        addClickListener(afterAnswerNext)
        addClickListener(resultsPre)
        addClickListener(resultsSolution)
        addClickListener(resultsNext)
    }

    /**
     * Public, so other views can be routed to onClick, but only the ids checked there lead to a
     * callback.
     */
    fun addClickListener(view: View?) {
        view?.setOnClickListener(this)
    }

    /**
     * Upload State
     */
    private var exerciseChoiceState = ExerciseChoiceState.NONE
    /**
     * Grouped into three kinds: no display, the after-answer and upload phase, and the results
     * pages.
     */
    enum class ExerciseChoiceState {
        NONE,

        AFTER_ANSWER,
        AFTER_ANSWER_LAST,
        AFTER_ANSWER_LAST_CORRECT,

        AFTER_ANSWER_UPLOADING,
        AFTER_ANSWER_UPLOAD_SUCCESS,
        AFTER_ANSWER_UPLOAD_ERROR,

        RESULTS,
        RESULTS_FIRST,
        RESULTS_LAST,
        RESULTS_SINGLE
    }

    /**
     * hasSolution decides whether the solution button and divider show; answerIsCorrect matters
     * only in the uploading and upload-error states. For states not listed in the when, the bars
     * keep whatever they showed before.
     */
    fun uploadState(state: ExerciseChoiceState, hasSolution: Boolean = true, answerIsCorrect: Boolean = false) {
        exerciseChoiceState = state
        // Only NONE and AFTER_ANSWER_LAST_CORRECT hide the view; AFTER_ANSWER_UPLOAD_SUCCESS stays
        // visible but changes nothing else.
        visibility = if (exerciseChoiceState == ExerciseChoiceState.NONE || exerciseChoiceState == ExerciseChoiceState.AFTER_ANSWER_LAST_CORRECT) {
            GONE
        } else {
            View.VISIBLE
        }
        when(exerciseChoiceState) {

            ExerciseChoiceState.AFTER_ANSWER -> {
                showAfterAnswer(hasSolution)
                afterAnswerNext?.isEnabled = true
                afterAnswerImage?.visibility = View.GONE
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
                visibility = View.GONE
            }
            ExerciseChoiceState.AFTER_ANSWER_UPLOADING -> {
                // For example, hasSolution true and answerIsCorrect true give false, so the
                // solution button is hidden.
                showAfterAnswer(hasSolution && !answerIsCorrect)
                afterAnswerNext?.isEnabled = false
                afterAnswerImage?.visibility = View.VISIBLE
                // A fresh drawable is loaded on each call and started after it is set, so the
                // animation runs inside the image view.
                val loadingDrawable = resources.getDrawable(R.drawable.ani_loading_small_green_small) as AnimationDrawable
                afterAnswerImage?.setImageDrawable(loadingDrawable)
                loadingDrawable.start()
                afterAnswerText?.setText(R.string.exercise_choice_card_bottom_upload)
            }
            ExerciseChoiceState.AFTER_ANSWER_UPLOAD_ERROR -> {
                showAfterAnswer(hasSolution && !answerIsCorrect)
                afterAnswerNext?.isEnabled = true
                afterAnswerImage?.visibility = View.GONE
                // Re-enables next with the see-result label after a failed upload.
                afterAnswerText?.setText(R.string.exercise_choice_card_bottom_see_result)
            }
            // The four results states differ only in which page buttons are enabled: FIRST
            // disables previous, LAST disables next, SINGLE disables both.
            ExerciseChoiceState.RESULTS -> {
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
            else -> {
            }
        }
        // Fades from 0 to 1 over 200 ms on every call that leaves the view visible, including a
        // repeat of the same state.
        if (visibility == VISIBLE) {
            val alphaAni = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
            alphaAni.duration = 200
            alphaAni.start()
        }
    }

    fun setListener(listener: IExerciseChoiceBottomViewListener) {
        exerciseChoiceBottomViewListener = listener
    }

    /**
     * Shows the after-answer bar and hides the results bar; the solution button and its divider
     * follow hasSolution together.
     */
    private fun showAfterAnswer(hasSolution: Boolean) {
        afterAnswerWrapper?.visibility = View.VISIBLE
        resultsWrapper?.visibility = GONE
        afterAnswerSolution?.isEnabled = hasSolution
        afterAnswerSolution?.visibility = if (hasSolution) View.VISIBLE else View.GONE
        afterAnswerSolutionDivider?.visibility = if (hasSolution) View.VISIBLE else View.GONE
    }

    /**
     * Mirrors showAfterAnswer for the results bar, but it leaves the enabled flag of the solution
     * button unchanged.
     */
    private fun showResults(hasSolution: Boolean) {
        resultsWrapper?.visibility = View.VISIBLE
        afterAnswerWrapper?.visibility = GONE
        resultsSolution?.visibility = if (hasSolution) View.VISIBLE else View.GONE
        resultsSolutionDivider?.visibility = if (hasSolution) View.VISIBLE else View.GONE
    }

}
