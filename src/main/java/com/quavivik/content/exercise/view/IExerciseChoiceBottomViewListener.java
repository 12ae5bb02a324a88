/*
 * One callback per button; which three can fire depends on whether the card is being answered or
 * its results are being looked through.
 */
package com.quavivik.content.exercise.view;

/**
 * Taps on the buttons under a question card: after answering (solution, next, upload the answers
 * at the last question) and when looking through the results (previous, solution, next).
 */
public interface IExerciseChoiceBottomViewListener {
    void onAfterAnswerSolutionClick();

    void onAfterAnswerNextClick();

    void onAfterAnswerUploadClick();

    void onResultPreClick();

    void onResultSolutionClick();

    void onResultNextClick();
}
