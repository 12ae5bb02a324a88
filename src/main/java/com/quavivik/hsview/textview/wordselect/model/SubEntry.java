/*
 * Holds one looked-up word with its part-of-speech groups and pronunciation entries, and derives a
 * display phonetic string and an audio URL from those entries. For "en" one entry is read by
 * position, for "jp" the list is scanned; any other language, or an empty or null list, yields "".
 */
package com.quavivik.hsview.textview.wordselect.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.Alias;

/**
 * json对象解析结果
 * 
 */
public class SubEntry implements Serializable
{
    @Alias(name = "queryWord")
    public String mQueryWord = "";

    @Alias(name = "partOfSpeeches")
    public List<Explanation> mExplanations;

    @Alias(name = "pronounces")
    public List<Pronounce> mPronounces;
    
    public SubEntry()
    {
        super();
        // Lists start empty so the getters return non-null lists by default.
        mExplanations = new ArrayList<Explanation>();
        mPronounces = new ArrayList<Pronounce>();
    }

    public List<Explanation> getExplanations()
    {
        return mExplanations;
    }

    public void setExplanations(List<Explanation> explanations)
    {
        mExplanations = explanations;
    }

    public List<Pronounce> getPronounces()
    {
        return mPronounces;
    }

    public String getQueryWord()
    {
        return mQueryWord;
    }
    /**
     * 根据语言获取发音
     */
    public static String getPhonetic(SubEntry subEntry,String language)
    {
        String strPhonetic = "";
        Map<Integer, String> pronounceMap = new HashMap<Integer, String>();
        // subEntry must be non-null; it is dereferenced before any check.
        List<Pronounce> pronounces = subEntry.getPronounces();
        if (null != pronounces && pronounces.size() > 0)
        {
            if (TextUtils.equals(language, "en"))
            {
                // For "en" the second entry is used when there are two or more, else the first;
                // e.g. values "a","b" give "[b]", and an empty value gives "".
                int index = 0;
                if (pronounces.size() > 1)
                {
                    index = 1;
                }
                String pronounce = pronounces.get(index).mValue;
                if (!TextUtils.isEmpty(pronounce))
                {
                    pronounce = "[" + pronounce + "]";
                }
                else
                {
                    pronounce = "";
                }
                strPhonetic = pronounce;
            }
            else if (TextUtils.equals(language, "jp"))
            {
                // Entries are keyed by mType, so a later entry with the same type replaces an
                // earlier one.
                for (int i = 0; i < pronounces.size(); i++)
                {
                    pronounceMap.put(pronounces.get(i).mType, pronounces.get(i).mValue);
                }
                String zhSpell = TextUtils.isEmpty(pronounceMap.get(10)) ? ""
                        : "[" + pronounceMap.get(10) + "] ";
                String jpZhSpell = TextUtils.isEmpty(pronounceMap.get(8)) ? ""
                        : "[" + pronounceMap.get(8) + "] ";
                String jpSpell = TextUtils.isEmpty(pronounceMap.get(11)) ? "" : pronounceMap.get(11);
                // Slots are joined with spaces even when empty; e.g. only type 11 with "x" gives "
                // x", only type 10 with "a" gives "[a]   ".
                strPhonetic = zhSpell + " " + jpZhSpell + " " + jpSpell;
            }
        }
        return strPhonetic;
    }
    public static String getPronounceUrl(SubEntry entry, String languageType)
    {
        String url = "";
        List<Pronounce> list = entry.getPronounces();
        if (list != null && list.size() > 0)
        {
            if (TextUtils.equals(languageType, "en"))
            {
                // Same index rule as getPhonetic, so the URL and the phonetic text come from the
                // same entry.
                int index = 0;
                if (list.size() > 1)
                {
                    index = 1;
                }
                url = list.get(index).mAudioUrl;
            }
            else if (TextUtils.equals(languageType, "jp"))
            {
                // For "jp" the first entry with a non-empty audio URL wins, regardless of its
                // type.
                for (int i = 0; i < list.size(); i++)
                {
                    if (!TextUtils.isEmpty(list.get(i).mAudioUrl))
                    {
                        url = list.get(i).mAudioUrl;
                        break;
                    }
                }
            }
        }
        return url;
    }
    
}
