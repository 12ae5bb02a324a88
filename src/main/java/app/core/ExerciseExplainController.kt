/*
 * Holds one question's solution text and shows it, rendered from HTML, in a simple dialog with an
 * OK button.
 */
package app.core

import android.app.AlertDialog
import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import com.quavivik.content.exercise.R
import com.quavivik.content.exercise.model.ExerciseCmsData

/**
 * Shows the solution of one question.
 */
class ExerciseExplainController(private val context: Context) {

    private var solution: String? = null

    /**
     * Returns itself so setData and showExplainView can be chained. It must run first, or the
     * solution stays null and nothing is shown.
     */
    fun setData(question: ExerciseCmsData.QuestionItemsEntity): ExerciseExplainController {
        solution = question.solution
        return this
    }

    /** A question without a solution shows nothing. */
    fun showExplainView(parent: View) {
        if (TextUtils.isEmpty(solution)) return
        // The dialog uses the parent view's context, not the one passed to the constructor.
        AlertDialog.Builder(parent.context)
                .setTitle(R.string.exercise_choice_solution)
                .setMessage(Html.fromHtml(solution))
                .setPositiveButton(android.R.string.ok, null)
                .show()
    }
}
