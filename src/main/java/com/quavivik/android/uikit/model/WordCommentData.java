/*
 * Gson-mapped payload of a word lookup, keyed by the SerializedName values. It holds the word id,
 * the headword, the source and target language codes, the sub-entries and the redirection types.
 * The list fields start empty, but setters or a JSON null can replace them with null.
 * WordCommentResult checks the sub-entry list for null before reading it.
 */
package com.quavivik.android.uikit.model;

import com.quavivik.hsview.textview.wordselect.model.SubEntry;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class WordCommentData {
    @SerializedName(value = "wordId")
    public String mWordID;
    @SerializedName(value = "headword")
    public String mHeadWord;
    @SerializedName(value = "fromLang")
    public String mFromLang;
    @SerializedName(value = "toLang")
    public String mToLang;
    /**
     * WordCommentResult's accessors read only the first element of this list.
     */
    @SerializedName(value = "subEntries")
    public List<SubEntry> mSubEntries = new ArrayList<SubEntry>();
    @SerializedName(value = "redirectionType")
    public List<String> mRedirectionType = new ArrayList<String>();

    public String getWordID() {
        return mWordID;
    }

    public void setWordID(String mWordID) {
        this.mWordID = mWordID;
    }

    public String getHeadWord() {
        return mHeadWord;
    }

    public void setHeadWord(String mHeadWord) {
        this.mHeadWord = mHeadWord;
    }

    public String getFromLang() {
        return mFromLang;
    }

    public void setFromLang(String mFromLang) {
        this.mFromLang = mFromLang;
    }

    public String getToLang() {
        return mToLang;
    }

    public void setToLang(String mToLang) {
        this.mToLang = mToLang;
    }

    public List<SubEntry> getSubEntries() {
        return mSubEntries;
    }

    public void setSubEntries(List<SubEntry> mSubEntries) {
        // Accepts null as well; readers of this list must allow for that.
        this.mSubEntries = mSubEntries;
    }

    public List<String> getRedirectionType() {
        return mRedirectionType;
    }

    public void setRedirectionType(List<String> mRedirectionType) {
        this.mRedirectionType = mRedirectionType;
    }
}
