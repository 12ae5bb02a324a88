/*
 * Turns the parts of speech of a word result or a sub-entry into one flat list of display rows,
 * each a text with a word-type flag. For each part of speech, a non-empty type string becomes a
 * bracketed row, followed by one row per definition in list order. The two static getExplanations
 * overloads share this walk and differ in where the list comes from.
 */
package com.quavivik.android.uikit.model;

import com.quavivik.hsview.textview.wordselect.model.SubEntry;

import com.quavivik.hsview.textview.wordselect.model.Explanation;

import com.quavivik.hsview.textview.wordselect.model.Definition;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SingleExplanation {
    String mValue;
    boolean mIsWordType;

    public SingleExplanation(String mValue, boolean mIsWordType) {
        this.mValue = mValue;
        this.mIsWordType = mIsWordType;
    }

    public boolean isWordType() {
        return mIsWordType;
    }

    public void setWordType(boolean mIsWordType) {
        this.mIsWordType = mIsWordType;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String mValue) {
        this.mValue = mValue;
    }

    /**
     * 获取单个词义列表
     *
     * @param wordCommentResult
     * @return
     */
    public static List<SingleExplanation> getExplanations(WordCommentResult wordCommentResult) {
        List<SingleExplanation> list = new ArrayList<>();
        // Returns an empty list when the data, the sub-entry list or its first element is missing,
        // or when that sub-entry has no explanations; the loop then runs zero times. Only the
        // first sub-entry is read.
        List<Explanation> explanations = wordCommentResult.getExplanations();
        for (int i = 0; i < explanations.size(); i++) {
            List<Definition> definitions = explanations.get(i).mDefinitions;
            String tyString = explanations.get(i).mTypeOfString;
            // Null and empty type strings both become "" and add no header row. Example: type
            // string "n." with definitions "a" and "b" gives the rows "[n.]" (true), "a" (false)
            // and "b" (false).
            tyString = TextUtils.isEmpty(tyString) ? "" : "[" + tyString + "]";
            if (!TextUtils.isEmpty(tyString)) {
                SingleExplanation singleExplanation = new SingleExplanation(tyString, true);
                list.add(singleExplanation);
            }
            for (int j = 0; j < definitions.size(); j++) {
                String sub = definitions.get(j).mValue;
                // Definition texts are added as stored, so empty values still produce a row.
                SingleExplanation singleExplanation = new SingleExplanation(sub, false);
                list.add(singleExplanation);
            }
        }
        return list;
    }

    /**
     * 获取详情列表
     * @param subEntry
     * @return
     */
    public static List<SingleExplanation> getExplanations(SubEntry subEntry) {
        List<SingleExplanation> list = new ArrayList<>();
        // Unlike the result overload, this reads the sub-entry's list directly.
        List<Explanation> explanations = subEntry.getExplanations();

        for (int i = 0; i < explanations.size(); i++) {
            List<Definition> definitions = explanations.get(i).mDefinitions;
            String tyString = explanations.get(i).mTypeOfString;
            // The same bracketing rule as above: an empty type string adds no header row.
            tyString = TextUtils.isEmpty(tyString) ? "" : "[" + tyString + "]";
            if (!TextUtils.isEmpty(tyString)) {
                SingleExplanation singleExplanation = new SingleExplanation(tyString, true);
                list.add(singleExplanation);
            }
            for (int j = 0; j < definitions.size(); j++) {
                String sub = definitions.get(j).mValue;
                SingleExplanation singleExplanation = new SingleExplanation(sub, true);
                list.add(singleExplanation);
            }
        }
        return list;
    }
}
