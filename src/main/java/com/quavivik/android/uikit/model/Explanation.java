/*
 * Groups the definitions of one part of speech with an integer type and a display string; SubEntry
 * holds a list of these under "partOfSpeeches".
 */
package com.quavivik.android.uikit.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import common.SerializedField;

public class Explanation implements Serializable {
    @SerializedField(value = "definitions")
    public List<Definition> mDefinitions = new ArrayList<Definition>();
    @SerializedField(value = "type")
    public int mType;                          // 词性
    @SerializedField(value = "typeString")
    public String mTypeOfString = "";

}
