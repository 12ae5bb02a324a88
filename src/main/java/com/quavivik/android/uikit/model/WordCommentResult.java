/*
 * Gson-mapped top-level response with an integer status and the word data; its accessors reach
 * into the first sub-entry. getExplanations walks the data, the sub-entry list and its first
 * element, and returns a new empty list at the first missing link. getProunounce follows a similar
 * guarded walk.
 */
package com.quavivik.android.uikit.model;

import com.quavivik.hsview.textview.wordselect.model.Pronounce;

import com.quavivik.hsview.textview.wordselect.model.Explanation;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class WordCommentResult {
    @SerializedName(value = "status")
    public int mStatus;

    /**
     * Starts as an empty WordCommentData, but a null "data" in the response or
     * setWordCommentData(null) leaves it null, and both accessors check for that first.
     */
    @SerializedName(value = "data")
    public WordCommentData mWordCommentData = new WordCommentData();

    public List<Explanation> getExplanations() {
        ArrayList<Explanation> explanations = new ArrayList<>();
        if (mWordCommentData == null) {
            return explanations;
        }

        if (mWordCommentData.getSubEntries() == null) {
            return explanations;
        }
        // Example: data with an empty subEntries list returns a fresh empty ArrayList here.
        // Sub-entries after index 0 are never consulted.
        if (mWordCommentData.getSubEntries().size() == 0) {
            return explanations;
        }
        if (mWordCommentData.getSubEntries().get(0) == null) {
            return explanations;
        }
        if (mWordCommentData.getSubEntries().get(0).getExplanations() == null) {
            return explanations;
        }
        // getExplanations is called again here rather than reusing the value checked above.
        return mWordCommentData.getSubEntries().get(0).getExplanations();
    }

    public List<Pronounce> getProunounce() {
        ArrayList<Pronounce> pronounces = new ArrayList<>();
        if (mWordCommentData == null) {
            return pronounces;
        }

        if (mWordCommentData.getSubEntries() == null) {
            return pronounces;
        }
        if (mWordCommentData.getSubEntries().size() == 0) {
            return pronounces;
        }
        if (mWordCommentData.getSubEntries().get(0) == null) {
            return pronounces;
        }
        if (mWordCommentData.getSubEntries().get(0).getExplanations() == null) {
            return pronounces;
        }
        // Returns the first sub-entry's pronounce list as getPronounces gives it.
        return mWordCommentData.getSubEntries().get(0).getPronounces();
    }

    public WordCommentData getWordCommentData() {
        return mWordCommentData;
    }

    public void setWordCommentData(WordCommentData mWordCommentData) {
        this.mWordCommentData = mWordCommentData;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }
}
