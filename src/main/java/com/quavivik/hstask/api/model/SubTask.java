/*
 * Holds one subtask's data as a serializable bean, with a payload of caller-chosen type T in
 * cmsData. Status, choice and lock are stored as raw int codes that start at -1. They are decoded
 * on every read through the three nested enums, whose valueOf(int) maps any unknown code to NONE.
 * Getters for hobby, level and type never return null; they fall back to a fresh default object.
 * The shared NULL instance is what Task.getCurrentSubtask returns when no subtask is set.
 */
package com.quavivik.hstask.api.model;

import java.io.Serializable;

import app.core.Alias;
import com.quavivik.normandy.data.apimodel.task.TaskHobby;
import com.quavivik.normandy.data.apimodel.task.TaskLevel;

public class SubTask<T> implements Serializable{
    /**
     * Decodes the int kept in the status field; getStatus and isComplete both read through it.
     */
    public enum SubTaskStatus {
        NONE(-1), STUDYING(0), PAUSED(1), COMPLETE(2);

        /**
         * The 0 initializer is always replaced by the constructor argument, so each constant holds
         * the code written beside it.
         */
        private int value = 0;

        SubTaskStatus(int value){
            this.value = value;
        }

        /**
         * Overloads the generated valueOf(String) with an int lookup. Any code outside -1..2, such
         * as 7, falls to NONE, so an unknown code cannot be told apart from -1.
         */
        public static SubTaskStatus valueOf(int value){
            switch (value){
                case -1 :
                    return NONE;
                case 0 :
                    return STUDYING;
                case 1 :
                    return PAUSED;
                case 2 :
                    return COMPLETE;
                default:
                    return NONE;
            }
        }

        /**
         * Gives the int code that setStatus expects, the inverse of valueOf(int) for the four
         * listed codes.
         */
        public int value(){
            return this.value;
        }

    }

    /**
     * Same pattern for lock state: codes 0 and 1 decode to LOCK and UNLOCK, while -1 and every
     * other code decode to NONE.
     */
    public enum SubTaskLockStatus {
        NONE(-1), LOCK(0), UNLOCK(1);

        private int value = 0;

        SubTaskLockStatus(int value){
            this.value = value;
        }

        public static SubTaskLockStatus valueOf(int value){
            switch (value){
                case -1:
                    return NONE;
                case 0:
                    return LOCK;
                case 1:
                    return UNLOCK;
                default:
                    return NONE;
            }
        }

        public int value(){
            return this.value;
        }

    }

    /**
     * Same pattern for whether the subtask is optional or required: OPTIONAL is 0 and MUST is 1.
     */
    public enum SubTaskChoiceStatus {
        NONE(-1), OPTIONAL(0), MUST(1);

        private int value = 0;

        SubTaskChoiceStatus(int value){
            this.value = value;
        }

        public static SubTaskChoiceStatus valueOf(int value){
            switch (value){
                case -1:
                    return NONE;
                case 0:
                    return OPTIONAL;
                case 1:
                    return MUST;
                default:
                    return NONE;
            }
        }

        public int value(){
            return this.value;
        }

    }

    /**
     * Raw-typed placeholder with every field at its default, so its status, choice and lock all
     * decode to NONE and isComplete is false. Task.getCurrentSubtask hands out this one shared
     * instance instead of null, so it is shared by every caller that receives it.
     */
    public final static SubTask NULL = new SubTask();

    private String id;
    private String title;
    private String digest;
    private TaskSection section;
    private String createDate;
    private String createUser;
    private String lastUpdateUser;
    private String tag;
    private String contentId;
    private TaskType type;
    /**
     * The three code fields start at -1 so that an instance never filled in decodes to NONE rather
     * than to STUDYING, LOCK or OPTIONAL, which all use code 0.
     */
    private int status = -1;
    private int choiceStatus = -1;
    private int lockStatus = -1;
    private TaskHobby hobby;
    private TaskLevel level;
    private String touchUrl;
    private boolean isDelete;
    private boolean favorited;
    private int sequence;
    /**
     * score and best_score are independent floats defaulting to 0; nothing in this class relates
     * one to the other.
     */
    private float score;
    private float best_score;
    @Alias(name = "updated_at")
    private String lastUpdateDate;
    /**
     * Payload of the generic type chosen by the caller; this class neither reads nor checks it.
     */
    @Alias(name = "cms_data")
    private T cmsData;
    @Alias(name = "url")
    private String url;
    private String questionsId;

    public TaskSection getSection() {
        return section;
    }

    public void setSection(TaskSection section) {
        this.section = section;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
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

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public TaskHobby getHobby() {
        // A missing hobby yields a fresh empty TaskHobby on each call without storing it, so
        // changes made to the returned object are lost; call setHobby to keep one.
        return hobby == null ? new TaskHobby() : hobby;
    }

    public void setHobby(TaskHobby hobby) {
        this.hobby = hobby;
    }

    public TaskLevel getLevel() {
        // Same null handling as getHobby: a new TaskLevel is created on each call and never
        // stored.
        return level == null ? new TaskLevel() : level;
    }

    public void setLevel(TaskLevel level) {
        this.level = level;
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

    public String getTouchUrl() {
        return touchUrl;
    }

    public void setTouchUrl(String touchUrl) {
        this.touchUrl = touchUrl;
    }

    public TaskType getType() {

        // Same fallback for type; the new TaskType is not kept in the field.
        return type == null ? new TaskType() : type;
    }

    public void setType(TaskType type) {
        this.type = type;
    }

    /**
     * Decoded on each call from the stored int, so with the default of -1 this returns NONE.
     */
    public SubTaskStatus getStatus() {
        return SubTaskStatus.valueOf(status);
    }

    /**
     * Takes the raw code, for example SubTaskStatus.PAUSED.value(), which is 1. No range check is
     * done: 9 is stored as given and later read back as NONE. setChoiceStatus and setLockStatus
     * behave the same way.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public SubTaskChoiceStatus getChoiceStatus() {
        return SubTaskChoiceStatus.valueOf(choiceStatus);
    }

    public void setChoiceStatus(int choiceStatus) {
        this.choiceStatus = choiceStatus;
    }

    public SubTaskLockStatus getLockStatus() {
        return SubTaskLockStatus.valueOf(lockStatus);
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getBest_score() {
        return best_score;
    }

    public void setBest_score(float best_score) {
        this.best_score = best_score;
    }

    public String getQuestionsId() {
        return questionsId;
    }

    public void setQuestionsId(String questionsId) {
        this.questionsId = questionsId;
    }

    public T getCmsData() {
        return cmsData;
    }

    public void setCmsData(T cmsData) {
        this.cmsData = cmsData;
    }

    /**
     * True only when the stored code is 2; NONE, STUDYING, PAUSED and any unknown code all give
     * false.
     */
    public boolean isComplete() {
        return SubTaskStatus.COMPLETE == getStatus();
    }
}
