/*
 * The body view calls onAnswerQuestion when the user answers, and calls
 * updateBottomViewExerciseChoiceState whenever the card's bottom bar should change.
 */
package app.core

import com.quavivik.content.exercise.model.ExerciseAnswer
import com.quavivik.content.exercise.model.ExerciseCmsData
import com.quavivik.content.exercise.view.ExerciseChoiceCardBottomView

/**
 * What a question body view reports to its card: the user's answer, and the state the card's
 * bottom bar should show next.
 */
interface IExerciseViewAnswerCallback {
    /**
     * The question and the answer may be null; isAnswerRight tells whether the answer was judged
     * correct.
     */
    fun onAnswerQuestion(data: ExerciseCmsData.QuestionItemsEntity?, userAnswer: ExerciseAnswer?, isAnswerRight: Boolean)

    fun updateBottomViewExerciseChoiceState(state: ExerciseChoiceCardBottomView.ExerciseChoiceState)
}
