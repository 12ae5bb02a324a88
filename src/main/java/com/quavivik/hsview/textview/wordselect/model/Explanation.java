/*
 * Holds one part-of-speech group: a type as text and as int, plus its Definition list.
 */
package com.quavivik.hsview.textview.wordselect.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

/**
 * 词性分类bean
 *
 */
public class Explanation implements Serializable
{
    /**
     * 词性分类
     */
    @Alias(name = "typeString")
    public String mTypeOfString = "";
    /**
     * 词性分类int类型
     */
    @Alias(name = "type")
    public int mType;
    /**
     * 释义列表
     */
    @Alias(name = "definitions")
    public List<Definition> mDefinitions;
    

    public Explanation()
    {
        super();
        // Starts with an empty list so callers can add definitions without a null check.
        mDefinitions = new ArrayList<Definition>();
    }
}
