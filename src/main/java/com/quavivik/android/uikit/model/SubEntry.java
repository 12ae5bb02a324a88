/*
 * Holds one sub-entry of a looked-up word: its parts of speech, pronunciations and query word,
 * read through SerializedField keys. Two static helpers pick from the pronunciations by language
 * code. getPhonetic builds the bracketed phonetic text, and getPronounceUrl picks an audio URL.
 * Both return "" when the pronounce list is null or empty, and for languages other than "en" and
 * "jp".
 */
package com.quavivik.android.uikit.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import common.SerializedField;

public class SubEntry implements Serializable {
    @SerializedField(value = "partOfSpeeches")
    public List<Explanation> mExplanations = new ArrayList<Explanation>();

    @SerializedField(value = "pronounces")
    public List<Pronounce> mPronounces = new ArrayList<Pronounce>();

    @SerializedField(value = "queryWord")
    public String mQueryWord = "";

    public List<Explanation> getExplanations() {
        return mExplanations;
    }

    public void setExplanations(List<Explanation> explanations) {
        mExplanations = explanations;
    }

    public List<Pronounce> getPronounces() {
        return mPronounces;
    }

    public String getQueryWord() {
        return mQueryWord;
    }

    public static String getPhonetic(SubEntry subEntry, String language) {
        String phonetice = "";
        HashMap<Integer, String> phoneticList = new HashMap<Integer, String>();
        List<Pronounce> pronounces = subEntry.getPronounces();
        if (pronounces != null && pronounces.size() > 0) {
            if (TextUtils.equals(language, "en")) {
                // English takes the second pronounce when there are two or more, otherwise the
                // first; for example, with three entries it uses index 1.
                String typePhone = pronounces.size() > 1 ? pronounces.get(1).mValue : pronounces.get(0).mValue;
                // An empty value gives "" rather than "[]".
                phonetice = TextUtils.isEmpty(typePhone) ? "" : "[" + typePhone + "]";
            } else if (TextUtils.equals(language, "jp")) {
                for (int i = 0; i < pronounces.size(); i++) {
                    // Keyed by type, so a later entry with the same type replaces an earlier one.
                    // Example: type 10 "a" and type 11 "c" with no type 8 give "[a]", three
                    // spaces, then "c". With none of types 10, 8 and 11 present, the result is two
                    // spaces, not "".
                    phoneticList.put(pronounces.get(i).mType, pronounces.get(i).mValue);
                }
                // 按读音类型 10、8、11 依次拼接
                phonetice = (TextUtils.isEmpty(phoneticList.get(10)) ? "" : "[" + phoneticList.get(10) + "] ")
                        + " " + (TextUtils.isEmpty(phoneticList.get(8)) ? "" : "[" + phoneticList.get(8) + "] ")
                        + " " + (TextUtils.isEmpty(phoneticList.get(11)) ? "" : phoneticList.get(11));
            }
        }
        return phonetice;
    }

    public static String getPronounceUrl(SubEntry subEntry, String language) {
        String pronounceUrl = "";
        List<Pronounce> pronounces = subEntry.getPronounces();
        if (pronounces != null && pronounces.size() > 0) {
            if (TextUtils.equals(language, "en")) {
                // Same index rule as getPhonetic, but the URL is returned as stored, even if it is
                // empty.
                pronounceUrl = pronounces.size() > 1 ? pronounces.get(1).mAudioUrl : pronounces.get(0).mAudioUrl;
            } else if (TextUtils.equals(language, "jp")) {
                for (int i = 0; i < pronounces.size(); i++) {
                    // Japanese takes the first non-empty URL in list order, whatever its type; if
                    // there is none, the result stays "".
                    if (!TextUtils.isEmpty(pronounces.get(i).mAudioUrl)) {
                        pronounceUrl = pronounces.get(i).mAudioUrl;
                        break;
                    }
                }
            }
        }
        return pronounceUrl;
    }
}
