/*
 * Models a task with its sections, tags, subscription state and progress counters, and exposes it
 * to the rating module through IRatingContent. Most members are plain bean accessors. The derived
 * ones compute from stored fields on each call: type and level come from the tags list through
 * TagFormatter, progress from complete and total, and the display star text from star. Several
 * getters return a fresh default, or the shared SubTask.NULL, in place of a null field without
 * storing it. Edit status is kept as an int and decoded through TaskEditStatus.
 */
package com.quavivik.hstask.api.model;

import org.jetbrains.annotations.NotNull;
import com.quavivik.hsrating.model.IRatingContent;
import com.quavivik.hsrating.model.RatingAllTags;

import java.io.Serializable;
import java.util.List;

import app.core.Alias;
import com.quavivik.normandy.data.apimodel.task.TaskHobby;
import com.quavivik.normandy.data.apimodel.task.TaskLanguage;
import app.core.CardIdParser;
import app.core.NumberFormatter;
import app.core.TagFormatter;

public class Task implements Serializable, Cloneable, IRatingContent {

    /**
     * Decodes editStatus. The field defaults to 0, and every code other than 1 maps to EDIT, so a
     * task reads as EDIT until code 1 is set.
     */
    public enum TaskEditStatus {
        EDIT(0), DONE(1);

        private int value = 0;

        TaskEditStatus(int value){
            this.value = value;
        }

        /**
         * Unknown codes such as 5 or -1 decode to EDIT rather than to a separate value.
         */
        public static TaskEditStatus valueOf(int value){
            switch (value){
                case 0 :
                    return EDIT;
                case 1 :
                    return DONE;
                default:
                    return EDIT;
            }
        }

        public int value(){
            return value;
        }
    }

    /**
     * Source for getType and getLevel. Both are computed from this list on each call, so replacing
     * the list changes their results too.
     */
    private List<TaskTag> tags;
    private String createDate;
    private String lastUpdateDate;
    private String lastUpdateUser;
    private String createUser;
    private String digest;
    private String imageUrl;
    private TaskHobby hobby;
    private TaskLanguage language;
    private int sectionCount;
    private int subtaskCount;
    private String oldId;
    private String title;
    @Alias(name = "template")
    private String templateType;
    private long subscribeCount;
    /**
     * starCount, aliased to star_count, is separate from the star field that getStar and
     * getDisplayStarText read; nothing here copies one into the other.
     */
    @Alias(name = "star_count")
    private float starCount;
    @Alias(name = "rating_times")
    private long ratingTimes;
    /**
     * Held as a raw SubTask, so its cms_data payload is untyped here.
     */
    private SubTask currentSubtask;
    /**
     * complete and total are the counters that getProgress divides; a total of 0 or less means no
     * progress.
     */
    private int complete;
    private int total;
    @Alias(name = "id")
    private String id = "";
    private int status;
    @Alias(name = "edit_status")
    private int editStatus;
    private boolean subscribed;
    /**
     * Defaults to true, unlike the other booleans, so a fresh Task reports isEnable as true until
     * setEnable(false) is called.
     */
    private boolean isEnable = true;
    @Alias(name = "share_url")
    private String shareUrl;
    @Alias(name = "report_url")
    private String reportUrl;
    @Alias(name = "task_reward")
    private TaskReward taskReward;
    @Alias(name = "creator")
    private TaskCreator taskCreator;
    private TaskSection currentSection;
    @Alias(name = "sections")
    private List<TaskSection> taskSections;
    /**
     * Also defaults to true; a fresh Task is selected until setSelected(false) is called.
     */
    private boolean isSelected = true;
    private float score;
    private RatingAllTags ratingTags;

    public String getOldId() {
        return oldId;
    }

    public void setOldId(String oldId) {
        this.oldId = oldId;
    }

    public List<TaskTag> getTags() {
        return tags;
    }

    public void setTags(List<TaskTag> tags) {
        this.tags = tags;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getLastUpdateUser() {
        return lastUpdateUser;
    }

    public void setLastUpdateUser(String lastUpdateUser) {
        this.lastUpdateUser = lastUpdateUser;
    }

    public TaskEditStatus getEditStatus() {
        return TaskEditStatus.valueOf(editStatus);
    }

    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public List<TaskSection> getTaskSections() {
        return taskSections;
    }

    public void setTaskSections(List<TaskSection> taskSections) {
        this.taskSections = taskSections;
    }

    public long getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(long subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public TaskLanguage getLanguage() {
        return language == null ? new TaskLanguage() : language;
    }

    public void setLanguage(TaskLanguage language) {
        this.language = language;
    }

    /**
     * Derived, not stored: TagFormatter picks the type tag out of tags on each call, and there is
     * no matching setter.
     */
    public TaskTag getType() {
        return TagFormatter.findType(tags);
    }

    public TaskHobby getHobby() {
        return hobby == null ? new TaskHobby() : hobby;
    }

    public void setHobby(TaskHobby hobby) {
        this.hobby = hobby;
    }

    /**
     * Same derivation as getType, here for the level tag.
     */
    public TaskTag getLevel() {
        return TagFormatter.findLevel(tags);
    }

    /**
     * Returns 0 when total is 0 or negative, which also avoids dividing by zero. Otherwise the
     * 1.0f factor forces float division, so 3 of 4 gives 0.75 rather than integer 0. The ratio is
     * then passed through NumberFormatter.formatNumber with 2 and parsed back to a float by
     * CardIdParser.parseFloat.
     */
    public float getProgress() {
        if (getTotal() <= 0) {
            return 0f;
        }

        float percent = getComplete() * 1.0f / getTotal();
        return CardIdParser.parseFloat(NumberFormatter.formatNumber(percent,2));
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Never returns null. An unset subtask yields the shared SubTask.NULL, whose status is NONE
     * and whose isComplete is false; callers can compare the result against SubTask.NULL by
     * identity.
     */
    public SubTask getCurrentSubtask() {
        return currentSubtask == null ? SubTask.NULL : currentSubtask;
    }

    public void setCurrentSubtask(SubTask currentSubtask) {
        this.currentSubtask = currentSubtask;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public TaskReward getTaskReward() {
        return taskReward;
    }

    public void setTaskReward(TaskReward taskReward) {
        this.taskReward = taskReward;
    }

    public TaskCreator getTaskCreator() {
        return taskCreator;
    }

    public void setTaskCreator(TaskCreator taskCreator) {
        this.taskCreator = taskCreator;
    }

    /**
     * star backs the IRatingContent getStar and setStar pair and is distinct from starCount.
     */
    private float star;
    private List<TaskCardTab> tabs;

    @Override
    public float getStar() {
        return star;
    }

    @Override
    public void setStar(float star) {
        this.star = star;
    }

    /**
     * Formats star with NumberFormatter at 1. The concatenation with "" makes the result a String
     * before String.valueOf is applied.
     */
    public String getDisplayStarText() {
        return String.valueOf("" + NumberFormatter.formatNumber(star,1));
    }

    @Override
    public long getRatingTimes() {
        return ratingTimes;
    }

    @Override
    public void setRatingTimes(long ratingTimes) {
        this.ratingTimes = ratingTimes;
    }

    public float getStarCount() {
        return starCount;
    }

    public void setStarCount(float starCount) {
        this.starCount = starCount;
    }

    public List<TaskCardTab> getTabs() {
        return tabs;
    }

    public void setTabs(List<TaskCardTab> tabs) {
        this.tabs = tabs;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getSectionCount() {
        return sectionCount;
    }

    public void setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
    }

    public int getSubtaskCount() {
        return subtaskCount;
    }

    public void setSubtaskCount(int subtaskCount) {
        this.subtaskCount = subtaskCount;
    }

    public TaskSection getCurrentSection() {
        return currentSection;
    }

    public void setCurrentSection(TaskSection currentSection) {
        this.currentSection = currentSection;
    }

    /**
     * Returns the id field, which is "" unless setID was called.
     */
    @Override
    public @NotNull String getContentID() {
        return this.id;
    }

    /**
     * Requires taskCreator to be set; with no creator, the call throws a NullPointerException
     * before CardIdParser.parse is reached.
     */
    @NotNull
    @Override
    public String getCreatorID() {
        return CardIdParser.parse(this.taskCreator.getHujiangid());
    }

    /**
     * Object.clone makes a shallow copy. Lists such as tags and taskSections, and objects such as
     * taskCreator and currentSubtask, are shared between the original and the copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * A missing ratingTags yields a new empty RatingAllTags on each call without storing it, so
     * edits to the returned object are not kept.
     */
    @Override
    public @NotNull RatingAllTags getRatingTags() {
        return ratingTags != null ? ratingTags : new RatingAllTags();
    }

    @Override
    public void setRatingTags(RatingAllTags ratingTags) {
        this.ratingTags = ratingTags;
    }

    @Override
    public @NotNull String getContentTitle() {
        return this.title;
    }
}
