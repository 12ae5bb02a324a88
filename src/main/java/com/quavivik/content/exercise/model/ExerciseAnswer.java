/*
 * One answer as ExerciseViewPresenter keeps it. itemID matches QuestionItemsEntity.getItemID and
 * optionID an option's optionID, each under its own alias.
 */
package com.quavivik.content.exercise.model;

import java.io.Serializable;

import app.core.Alias;

/**
 * The user's answer to one question: the question, the option picked (or the spoken score) and
 * whether it was right.
 */
public class ExerciseAnswer implements Serializable {
    @Alias(name = "itemID")
    public int itemID;
    @Alias(name = "optionID")
    public int optionID;
    @Alias(name = "score")
    public float score;
    @Alias(name = "isCorrect")
    public boolean isCorrect;
}
