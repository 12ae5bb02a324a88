/*
 * Holds one definition text, read from the "value" key and empty by default.
 */
package com.quavivik.android.uikit.model;

import java.io.Serializable;

import common.SerializedField;

public class Definition implements Serializable {
    @SerializedField(value = "value")
    public String mValue = "";               // 定义

}
