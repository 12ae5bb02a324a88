/*
 * Holds one answered exercise question so it can be serialized: how long answering took, which
 * question it was, and the list of answer objects given. It only stores values and checks or
 * derives nothing.
 */
package com.quavivik.normandy.app.task.exercise.model;

import com.quavivik.content.exercise.model.ExerciseAnswer;

import java.io.Serializable;
import java.util.List;

/**
 * 练习题答题结果
 */
public class ExerciseAnswerResult implements Serializable {

    /**
     * 答题耗时
     */
    private long duration;

    private int questionId;

    /**
     * 答案对象列表
     */
    private List<ExerciseAnswer> results;

    /**
     * @return 答题耗时
     */
    public long getDuration() {
        return duration;
    }

    /**
     * @param duration 答题花费时间
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    /**
     * @return 答案对象列表
     */
    public List<ExerciseAnswer> getResult() {
        // The getter and setter use the name result while the field is results; both read and
        // write that same list reference.
        return results;
    }

    /**
     * @param result 答案对象列表
     */
    public void setResult(List<ExerciseAnswer> result) {
        this.results = result;
    }
}
