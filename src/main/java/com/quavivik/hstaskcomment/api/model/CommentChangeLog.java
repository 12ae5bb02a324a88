/*
 * Records a change in comment count for one task and subtask pair. The static factories build +1
 * entries for an added comment and negative entries for deletions, and checkIsSameCommentParent
 * tests whether a log belongs to a given pair.
 */
package com.quavivik.hstaskcomment.api.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 评论数量变化保存类型
 */
public class CommentChangeLog implements Serializable {
    public String taskId;
    public String subTaskId;
    public int changeCount;

    public CommentChangeLog(String mainTaskId, String subTaskId, int changeCount) {
        this.taskId = mainTaskId;
        this.subTaskId = subTaskId;
        this.changeCount = changeCount;
    }

    public static CommentChangeLog getAddCommentLog(String mainTaskId, String subTaskId) {
        return new CommentChangeLog(mainTaskId, subTaskId, 1);
    }

    public static CommentChangeLog getDeleteCommentLog(String mainTaskId, String subTaskId) {
        return getDeleteCommentLog(mainTaskId, subTaskId, 1);
    }

    /**
     * The count is negated, so count 3 gives changeCount -3; a negative count turns into a
     * positive change, for example -2 gives +2.
     */
    public static CommentChangeLog getDeleteCommentLog(String mainTaskId, String subTaskId, int count) {
        return new CommentChangeLog(mainTaskId, subTaskId, -count);
    }

    public static boolean checkIsSameCommentParent(CommentChangeLog commentChangeLog, String mainTaskId,
            String subTaskId) {
        // A null log never matches any parent.
        if (commentChangeLog == null) {
            return false;
        } else {
            // TextUtils.equals treats two nulls as equal, so a log with null ids matches a query
            // that also passes null ids.
            return TextUtils.equals(mainTaskId, commentChangeLog.taskId)
                    && TextUtils.equals(subTaskId, commentChangeLog.subTaskId);
        }
    }
}
