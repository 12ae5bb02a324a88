/*
 * Defines the presenter side of the exercise page, which ExerciseView hands out as its
 * ExerciseViewPresenter. Set the listener before answers come in: without one, answer reports,
 * progress and the final upload are all skipped.
 */
package com.quavivik.content.exercise;

import com.quavivik.content.exercise.model.ExerciseCmsData;

import java.util.List;

/**
 * The exercise page's questions: the presenter keeps them and the user's answers, the view shows
 * one question card a page.
 */
public interface ExerciseContract {

    interface IPresenter {
        void setViewListener(ExerciseViewPresenter.ExerciseViewListener listener);

        /**
         * @param isShowResult  review mode: answers shown, nothing is answered again
         * @param isSoundOn     play the right / wrong sound on an answer
         * @param isRandomOrder shuffle the questions (answering mode only)
         */
        void setQuestions(ExerciseCmsData cmsData, boolean isShowResult, boolean isSoundOn, boolean isRandomOrder);

        /** The questions in the order shown, each with the user's answer. */
        List<ExerciseCmsData.QuestionItemsEntity> getQuestionItems();
    }
}
