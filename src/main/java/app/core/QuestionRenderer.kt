package app.core

import com.quavivik.content.exercise.model.ExerciseAnswer
import com.quavivik.content.exercise.model.ExerciseCmsData

/**
 * Marks the user's answer on a question.
 */
object QuestionRenderer {

    class Result(val answer: ExerciseAnswer, val isCorrect: Boolean)

    /**
     * Keeps the option at [position] as the user's answer and tells whether it is the right one;
     * null when the question has no option there.
     */
    @JvmStatic
    fun render(question: ExerciseCmsData.QuestionItemsEntity, position: Int): Result? {
        val option = question.options.getOrNull(position) ?: return null
        question.userAnswerOption = option
        val answer = ExerciseAnswer()
        answer.itemID = question.itemID
        answer.optionID = option.optionID
        answer.isCorrect = option.isIsCorrect
        return Result(answer, option.isIsCorrect)
    }
}
