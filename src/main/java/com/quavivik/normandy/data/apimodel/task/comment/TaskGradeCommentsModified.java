/*
 * Reports changes to a task's comments in three slots: favModify, commentModify and
 * gradeCommentModify. Each slot is a GradeCommentsModifiedItem holding a comment count, a type
 * code, an action code and a list of top comments. Every slot starts null, and callers set only
 * those that apply.
 */
package com.quavivik.normandy.data.apimodel.task.comment;

import com.quavivik.league.api.model.comment.CommentInfo;

import java.io.Serializable;
import java.util.List;

public class TaskGradeCommentsModified implements Serializable {

    private GradeCommentsModifiedItem favModify;
    private GradeCommentsModifiedItem commentModify;
    private GradeCommentsModifiedItem gradeCommentModify;

    public GradeCommentsModifiedItem getFavModify() {
        return favModify;
    }

    public void setFavModify(GradeCommentsModifiedItem favModify) {
        this.favModify = favModify;
    }

    public GradeCommentsModifiedItem getCommentModify() {
        return commentModify;
    }

    public void setCommentModify(GradeCommentsModifiedItem commentModify) {
        this.commentModify = commentModify;
    }

    public GradeCommentsModifiedItem getGradeCommentModify() {
        return gradeCommentModify;
    }

    public void setGradeCommentModify(GradeCommentsModifiedItem gradeCommentModify) {
        this.gradeCommentModify = gradeCommentModify;
    }

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing
     * TaskGradeCommentsModified and must be created through one. Serializing an item also
     * serializes that outer object.
     */
    public class GradeCommentsModifiedItem implements Serializable {
        private int commentCount;
        /**
         * type and action are plain ints, and no constants for them are defined here. Their
         * meaning comes from the code that fills them.
         */
        private int type;
        private int action;
        /**
         * Uses the league CommentInfo, not this package's. The list starts null and is stored by
         * reference.
         */
        private List<CommentInfo> topComments;

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public List<CommentInfo> getTopComments() {
            return topComments;
        }

        public void setTopComments(List<CommentInfo> topComments) {
            this.topComments = topComments;
        }
    }
}
