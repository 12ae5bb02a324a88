/*
 * Groups a topic, one of its comments and a list of rich text items; the list is exposed as the
 * child list of ExpandableItem.
 */
package com.quavivik.league.api.model;

import com.quavivik.league.api.model.circle.TopicComment;
import com.quavivik.league.api.model.circle.TopicInfo;

import java.util.List;

import app.core.ExpandableItem;

public class TopicDetailModel implements ExpandableItem<RichTextItemModel> {

    /**
     * These fields carry no Alias tags and start null; the sub list stays null until setSubList is
     * called.
     */
    private TopicInfo mTopicInfo;
    private TopicComment mTopicComment;
    private List<RichTextItemModel> mSubList;

    public TopicInfo getTopicInfo() {
        return mTopicInfo;
    }

    public void setTopicInfo(TopicInfo topicInfo) {
        mTopicInfo = topicInfo;
    }

    public TopicComment getTopicComment() {
        return mTopicComment;
    }

    public void setTopicComment(TopicComment topicComment) {
        mTopicComment = topicComment;
    }

    @Override
    public List<RichTextItemModel> getSubList() {
        return mSubList;
    }

    @Override
    public void setSubList(List<RichTextItemModel> subList) {
        mSubList = subList;
    }
}
