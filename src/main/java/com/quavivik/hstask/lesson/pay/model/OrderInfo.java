/*
 * Value sent with an order: a task id and a list of group ids. The constructor sets both and the
 * getters read them; the list is kept as the reference given.
 */
package com.quavivik.hstask.lesson.pay.model;

import java.io.Serializable;
import java.util.List;

/**
 * The order sent to the order server (as JSON) when content is bought: the lesson and the cards
 * (subtask ids) bought.
 */
public class OrderInfo implements Serializable {
    private String taskId;
    private List<String> groupIds;

    public OrderInfo(String taskId, List<String> groupIds) {
        this.taskId = taskId;
        this.groupIds = groupIds;
    }

    public String getTaskId() {
        return taskId;
    }

    public List<String> getGroupIds() {
        return groupIds;
    }
}
