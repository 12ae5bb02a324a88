/*
 * Groups a topic's info and one of its comments with a list of rich-text items. That list is
 * exposed as the sub-list required by AbLevelListItemModel, so this class can serve as a level
 * item.
 */
package com.quavivik.normandy.model;

import com.quavivik.android.sdk.model.circle.TopicComment;
import com.quavivik.android.sdk.model.circle.TopicInfo;

import java.util.List;

public class TopicDetailModel extends AbLevelListItemModel<RichTextItemModel>
{

    private TopicInfo                   mTopicInfo;

    private TopicComment                mTopicComment;

    private List<RichTextItemModel>     mSubList;

    /**
     * @return the mTopicInfo
     */
    public TopicInfo getTopicInfo()
    {
        return mTopicInfo;
    }

    /**
     * @param mTopicInfo
     *            the mTopicInfo to set
     */
    public void setTopicInfo(TopicInfo mTopicInfo)
    {
        this.mTopicInfo = mTopicInfo;
    }

    /**
     * @return the mTopicComment
     */
    public TopicComment getTopicComment()
    {
        return mTopicComment;
    }

    /**
     * @param mTopicComment
     *            the mTopicComment to set
     */
    public void setTopicComment(TopicComment mTopicComment)
    {
        this.mTopicComment = mTopicComment;
    }

    /**
     * Returns the stored list itself, so changes made by callers show up here; it is null until
     * setSubList is called.
     */
    @Override
    public List<RichTextItemModel> getSubList()
    {
        return mSubList;
    }

    @Override
    public void setSubList(List<RichTextItemModel> subList)
    {
        this.mSubList = subList;
    }

}
