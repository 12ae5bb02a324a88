/*
 * Serializable item for one listening question: question, translation and original text, a time
 * tag, and three word lists, each held in a field with a plain getter and setter.
 */
package com.quavivik.normandy.data.apimodel.task.listening;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;


public class ContentEntity implements Serializable {


    private String question;
    private String translation;
    private String original;
    /**
     * Gson reads and writes this field under the JSON key time_tag, so renaming the Java field
     * does not change the wire name.
     */
    @SerializedName(value = "time_tag")
    private String timeTag;
    /**
     * select_words and correct_words are the JSON keys Gson uses for these two lists; nothing here
     * ties their sizes or contents to each other.
     */
    @SerializedName(value = "select_words")
    private List<String> selectWords;
    @SerializedName(value = "correct_words")
    private List<String> correctWords;
    /**
     * This field has no SerializedName, so Gson uses the field name userWords itself as its key.
     */
    private List<String> userWords;

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public void setTimeTag(String timeTag) {
        this.timeTag = timeTag;
    }

    public void setSelectWords(List<String> selectWords) {
        this.selectWords = selectWords;
    }

    public void setCorrectWords(List<String> correctWords) {
        this.correctWords = correctWords;
    }

    public String getQuestion() {
        return question;
    }

    public String getTranslation() {
        return translation;
    }

    public String getOriginal() {
        return original;
    }

    public String getTimeTag() {
        return timeTag;
    }

    public List<String> getSelectWords() {
        return selectWords;
    }

    public List<String> getCorrectWords() {
        return correctWords;
    }

    public List<String> getUserWords() {
        return userWords;
    }

    public void setUserWords(List<String> userWords) {
        this.userWords = userWords;
    }
}
