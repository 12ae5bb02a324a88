/*
 * Generic holder for the "subtask" key of a detail answer; T is the class the caller wants the
 * subtask read as.
 */
package com.quavivik.hssubtask.model;

import java.io.Serializable;

import app.core.Alias;

/**
 * The data of a subtask detail answer: the subtask itself.
 */
public class SubTaskDetailData<T> implements Serializable {

    @Alias(name = "subtask")
    private T subtask;

    public T getSubtask() {
        return subtask;
    }
}
