/*
 * Fixes the one method every question body shows a question through. The card passes the question,
 * the review flag, the last-question flag and the callback that receives the user's answer.
 */
package com.quavivik.content.exercise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quavivik.content.exercise.model.ExerciseCmsData;

import app.core.IExerciseViewAnswerCallback;

/**
 * The body of a question card (options or a spoken answer) that shows one question and reports the
 * user's answer through the callback.
 */
public abstract class BaseExerciseBodyContainerView extends FrameLayout {

    /**
     * This is the only constructor, so subclasses must pass a defStyleAttr, 0 for none.
     */
    public BaseExerciseBodyContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setData(ExerciseCmsData.QuestionItemsEntity data, boolean isShowResultMode,
            boolean isLastQuestionItem, IExerciseViewAnswerCallback callback);
}
