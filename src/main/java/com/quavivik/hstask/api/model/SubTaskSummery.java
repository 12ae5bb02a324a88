/*
 * A plain holder of the comment count, with a setter so the count can be changed after it is read.
 */
package com.quavivik.hstask.api.model;

import java.io.Serializable;

/**
 * The summary of a sub-task: how many comments it has.
 */
public class SubTaskSummery implements Serializable {
    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
