/*
 * Turns a user's choice or spoken score on a question into an ExerciseAnswer. render records the
 * chosen option on the question and reports whether it is correct. getAnswerObject picks the
 * option whose text and audio a spoken answer is compared with, and buildAnswer stores a spoken
 * score. The spoken methods prefer the option marked correct and fall back to the first option.
 */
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
        /**
         * getOrNull turns a negative or too-large position into null before anything changes: with
         * two options, position 2 returns null and leaves userAnswerOption as it was.
         */
        val option = question.options.getOrNull(position) ?: return null
        question.userAnswerOption = option
        val answer = ExerciseAnswer()
        answer.itemID = question.itemID
        answer.optionID = option.optionID
        answer.isCorrect = option.isIsCorrect
        return Result(answer, option.isIsCorrect)
    }

    /** The text to read aloud and its reference audio, for a spoken question. */
    class AnswerObject(val text: String?, val audio: String?)

    /** A spoken question's answer: its right option, else its first one. */
    @JvmStatic
    fun getAnswerObject(question: ExerciseCmsData.QuestionItemsEntity?): AnswerObject? {
        val options = question?.options ?: return null
        /**
         * When no option is marked correct, the first one stands in; an empty list gives null.
         */
        val option = options.firstOrNull { it.isIsCorrect } ?: options.firstOrNull() ?: return null
        return AnswerObject(option.context, option.audioContext)
    }

    /** Keeps the score of a spoken answer on the question and makes its answer. */
    @JvmStatic
    fun buildAnswer(question: ExerciseCmsData.QuestionItemsEntity?, isRight: Boolean, score: Float): ExerciseAnswer {
        val answer = ExerciseAnswer()
        question?.let {
            it.score = score
            it.isScorePassed = isRight
            answer.itemID = it.itemID
            // A null question skips this block, so itemID and optionID stay unset; a question with
            // no options gets optionID 0.
            answer.optionID = (it.options.firstOrNull { o -> o.isIsCorrect } ?: it.options.firstOrNull())?.optionID ?: 0
        }
        answer.score = score
        answer.isCorrect = isRight
        return answer
    }
}
