/*
 * Carries an exercise's questions, read by alias, plus fields that hold the user's answer on each
 * question. ExerciseViewPresenter copies getQuestionItems for each run, and ExerciseAnswer points
 * back to a question and an option by their ids.
 */
package com.quavivik.content.exercise.model;

import com.quavivik.hsibusiness.oraleval.model.RecognizeSentence;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

/**
 * The questions of an exercise subtask. A question is answered by picking an option (OPTION,
 * COMPOUND_OPTION) or by reading its answer aloud (SPOKEN); the user's answer and score are kept on
 * the question.
 */
public class ExerciseCmsData implements Serializable {

    public enum QuestionType {
        OPTION, SPOKEN, COMPOUND_OPTION
    }

    @Alias(name = "questionItems")
    private List<QuestionItemsEntity> questionItems = new ArrayList<>();

    public List<QuestionItemsEntity> getQuestionItems() {
        return questionItems;
    }

    public void setQuestionItems(List<QuestionItemsEntity> questionItems) {
        this.questionItems = questionItems;
    }

    /**
     * A null list, possible through setQuestionItems, counts as 0 questions.
     */
    public int getQuestionCount() {
        return questionItems == null ? 0 : questionItems.size();
    }

    public static class QuestionItemsEntity implements Serializable {
        @Alias(name = "itemID")
        private int itemID;
        @Alias(name = "questionType")
        public QuestionType questionType;
        @Alias(name = "questionBody")
        private String questionBody;
        /**
         * The field and getter keep the spelling imageConetxt, while the alias is imageContext.
         */
        @Alias(name = "imageContext")
        private String imageConetxt;
        @Alias(name = "audioContext")
        private String audioContext;
        @Alias(name = "solution")
        public String solution;
        @Alias(name = "options")
        public List<OptionsEntity> options = new ArrayList<>();
        /** The option the user picked; null until answered. */
        public OptionsEntity userAnswerOption;
        /** The score of the user's spoken answer and whether it passed. */
        public float score;
        public boolean isScorePassed;
        /**
         * The oral evaluation's sentence result, the same type ExerciseRecordAudioView.showScore
         * receives.
         */
        public RecognizeSentence recognizeSentence;

        /**
         * ExerciseViewPresenter stores answers under this id, so two questions with the same id
         * keep only one answer.
         */
        public int getItemID() {
            return itemID;
        }

        public String getQuestionBody() {
            return questionBody;
        }

        public String getImageConetxt() {
            return imageConetxt;
        }

        public String getAudioContext() {
            return audioContext;
        }

        public static class OptionsEntity implements Serializable {
            @Alias(name = "optionID")
            public int optionID;
            @Alias(name = "context")
            public String context;
            @Alias(name = "imageContext")
            public String imageContext;
            /** A spoken question's reference reading of this answer. */
            @Alias(name = "audioContext")
            public String audioContext;
            /**
             * Read under the alias isCorrect, even though the field name doubles the "is".
             */
            @Alias(name = "isCorrect")
            public boolean isIsCorrect;
            /** 1 for a text option, 2 for an image option. */
            @Alias(name = "optionType")
            public int optionType;
        }
    }
}
