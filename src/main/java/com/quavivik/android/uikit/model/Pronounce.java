/*
 * Carries one pronunciation: the phonetic text, an audio URL and an integer type that
 * SubEntry.getPhonetic uses as a map key.
 */
package com.quavivik.android.uikit.model;

import java.io.Serializable;

import common.SerializedField;

public class Pronounce implements Serializable {

    @SerializedField(value = "audioUrl")
    public String mAudioUrl = "";
    @SerializedField(value = "value")
    public String mValue = "";
    @SerializedField(value = "type")
    public int mType;
}
